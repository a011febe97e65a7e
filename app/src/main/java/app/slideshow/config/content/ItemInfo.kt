/*
 * Holds display data for one entry: image, texts, link, label and position. ItemInfoBuilder is one
 * shared object whose with-methods only take effect after create(), each setting the same ItemInfo
 * that build() returns.
 */
package app.slideshow.config.content

class ItemInfo {
    var imageUrl: kotlin.String? = null
    var title: kotlin.String? = null
    var subtitle: kotlin.String? = null
    var link: kotlin.String? = null
    var label: kotlin.String? = null
    /**
     * Stays -1 unless withPosition sets it.
     */
    var position: Int = -1

    object ItemInfoBuilder {
        private var item: ItemInfo? = null

        fun create(): ItemInfoBuilder {
            item = ItemInfo()
            return this
        }

        /**
         * Returns the instance itself, not a copy, so with-calls made after build() still change
         * it until the next create().
         */
        fun build(): ItemInfo? {
            return item
        }

        fun withPosition(position: Int): ItemInfoBuilder {
            item?.position = position
            return this
        }

        fun withTitle(title: kotlin.String?): ItemInfoBuilder {
            item?.title = title
            return this
        }

        fun withLink(link: kotlin.String?): ItemInfoBuilder {
            item?.link = link
            return this
        }

        fun withSubtitle(subtitle: kotlin.String?): ItemInfoBuilder {
            item?.subtitle = subtitle
            return this
        }

        fun withLabel(label: kotlin.String?): ItemInfoBuilder {
            item?.label = label
            return this
        }

        fun withImageUrl(imageUrl: kotlin.String?): ItemInfoBuilder {
            item?.imageUrl = imageUrl
            return this
        }
    }
}
