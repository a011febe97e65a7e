/*
 * Models a content listing: its kind, a list of hot items and one featured recommended item.
 * HotItem and RecommendItem are compared by value, so two items with the same fields count as
 * equal and hash alike. ContentBuilder is one shared object: create() starts a new Content, the
 * with-methods set it in place, and build() returns it, or null if create() was never called.
 */
package app.slideshow.config.content

class Content {

    var kind: ListKind? = null
    var items: List<HotItem?>? = null
    var featured: RecommendItem? = null

    enum class ListKind {
        RECOMMAND,
        HOT
    }

    class HotItem(
        val imageUrl: String? = null,
        val title: String? = null,
        val episodeId: Int = 0
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is HotItem) return false

            if (imageUrl != other.imageUrl) return false
            if (title != other.title) return false
            return episodeId == other.episodeId
        }

        /**
         * Combines the fields with factor 31, counting null as 0; for HotItem(null, null, 5) the
         * result is 31*(31*0+0)+5 = 5.
         */
        override fun hashCode(): Int {
            var result = imageUrl?.hashCode() ?: 0
            result = 31 * result + (title?.hashCode() ?: 0)
            result = 31 * result + episodeId
            return result
        }

        override fun toString(): kotlin.String {
            return "HotItem(mImageUrl=$imageUrl, mTitle=$title, mEpisodeId=$episodeId)"
        }
    }

    class RecommendItem(
        val imageUrl: String? = null,
        val title: String? = null,
        val description: String? = null,
        val episodeId: Int = 0
    ) {
        /**
         * Equal only to another RecommendItem whose four fields all match, which keeps it
         * consistent with hashCode below.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RecommendItem) return false

            if (imageUrl != other.imageUrl) return false
            if (title != other.title) return false
            if (description != other.description) return false
            return episodeId == other.episodeId
        }

        override fun hashCode(): Int {
            var result = imageUrl?.hashCode() ?: 0
            result = 31 * result + (title?.hashCode() ?: 0)
            result = 31 * result + (description?.hashCode() ?: 0)
            result = 31 * result + episodeId
            return result
        }

        override fun toString(): kotlin.String {
            return "RecommendItem(mImageUrl=$imageUrl, mTitle=$title, mDescription=$description, mEpisodeId=$episodeId)"
        }
    }


    object ContentBuilder {
        private var content: Content? = null

        fun create(): ContentBuilder {
            // Each create() replaces the held Content, so a Content returned earlier by build() no
            // longer receives later with-calls.
            content = Content()
            return this
        }

        fun build(): Content? {
            return content
        }

        fun withItems(items: List<HotItem?>?): ContentBuilder {
            content?.items = items
            return this
        }

        fun withFeatured(featured: RecommendItem?): ContentBuilder {
            content?.featured = featured
            return this
        }

        fun withKind(kind: ListKind?): ContentBuilder {
            content?.kind = kind
            return this
        }
    }
}
