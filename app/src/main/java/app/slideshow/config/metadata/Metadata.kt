/*
 * Carries an isoTime string, a synopsis and a title, set through the shared MetadataBuilder after
 * create(). The builder takes only non-null strings, a field never set stays null, and build()
 * returns null before create().
 */
package app.slideshow.config.metadata

class Metadata {
    var isoTime: String? = null
    var synopsis: String? = null
    var title: String? = null

    object MetadataBuilder {
        private var metadata: Metadata? = null

        fun create(): MetadataBuilder {
            metadata = Metadata()
            return this
        }

        fun build(): Metadata? {
            return metadata
        }

        fun withIsoTime(mIsoTime: String): MetadataBuilder {
            metadata?.isoTime = mIsoTime
            return this
        }

        fun withSynopsis(mSynopsis: String): MetadataBuilder {
            metadata?.synopsis = mSynopsis
            return this
        }

        fun withTitle(mTitle: String): MetadataBuilder {
            metadata?.title = mTitle
            return this
        }
    }
}
