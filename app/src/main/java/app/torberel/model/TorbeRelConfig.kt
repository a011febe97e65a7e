/*
 * Holds a position, an item list and a sort type (EPISODE_NUMBER by default) for TorbeRelItem
 * entries, filled through a singleton builder sharing one instance.
 */
package app.torberel.model

class TorbeRelConfig {

    var position: Int = 0
    var items: List<TorbeRelItem>? = null
    var sortType: SortType? = SortType.EPISODE_NUMBER

    enum class SortType {
        EPISODE_NUMBER, SUBTITLE
    }

    object TorbeRelConfigBuilder {
        /**
         * with* calls before create() are no-ops.
         */
        private var current: TorbeRelConfig? = null

        fun create(): TorbeRelConfigBuilder {
            current = TorbeRelConfig()
            return this
        }

        fun build(): TorbeRelConfig? {
            return current
        }

        fun withPosition(position: Int): TorbeRelConfigBuilder {
            current?.position = position
            return this
        }

        fun withItems(mTorbeRelItemInfoBuilderList: List<TorbeRelItem>): TorbeRelConfigBuilder {
            current?.items = mTorbeRelItemInfoBuilderList
            return this
        }

        /**
         * Accepts null, which replaces the EPISODE_NUMBER default with no sort type.
         */
        fun withSortType(sortType: SortType?): TorbeRelConfigBuilder {
            current?.sortType = sortType
            return this
        }
    }
}
