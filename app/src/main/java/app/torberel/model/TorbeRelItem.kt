/*
 * One numbered entry with a name, subtitle and an untyped payload, built by chaining with* calls
 * on a singleton builder between create() and build().
 */
package app.torberel.model

class TorbeRelItem {

    var number = 0
    var name: String? = null
    var subtitle: String? = null
    var payload: Any? = null

    object TorbeRelItemBuilder {
        /**
         * One instance for all callers; build() returns it, so call create() before each new item.
         */
        private var current: TorbeRelItem? = null

        fun create(): TorbeRelItemBuilder {
            current = TorbeRelItem()
            return this
        }

        fun build(): TorbeRelItem? {
            return current
        }

        fun withNumber(number: Int): TorbeRelItemBuilder {
            current?.number = number
            return this
        }

        fun withName(name: String?): TorbeRelItemBuilder {
            current?.name = name
            return this
        }

        fun withPayload(payload: Any?): TorbeRelItemBuilder {
            current?.payload = payload
            return this
        }

        fun withSubtitle(subtitle: String?): TorbeRelItemBuilder {
            current?.subtitle = subtitle
            return this
        }
    }
}
