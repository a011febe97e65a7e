/*
 * Collects the display settings for one item view: layout type, texts, images, sizes, timings, a
 * content source and an episode config. ItemViewConfigBuilder is one shared object: create() makes
 * a fresh config and fixes maxLines and elevation, the public with-methods then set other fields
 * on that same config and return the builder, and build() returns it. Fields with private setters
 * and no builder method keep their defaults in every config made here.
 */
package app.slideshow.config.view

import app.torberel.model.TorbeRelConfig

class ItemViewConfig {
    var summary: String? = null
    var count: Int = 0
    /**
     * Null until withLayoutType sets it; no default layout is chosen.
     */
    var layoutType: LayoutType? = null
    var index: Int = 0

    var imageUrl: String? = null
    var width: Int = 0
    var description: String? = null

    var rank: Int = 0
    var maxLines: Int = 0
    var position: Int = 0

    var logoUrl: String? = null

    var textSize: Int = 0
    var icon: String? = null
    var label: String? = null
    var extra: Any? = null
    var episodeConfig: TorbeRelConfig? = null
    /**
     * Private setter with no writer in this class, so it stays true.
     */
    var enabled: Boolean = true
        private set
    var elevation: Int = 0

    /**
     * caption, tag, padding, radius, gravity and orientation below are likewise only readable from
     * outside this class and keep null or 0.
     */
    var caption: String? = null
        private set
    var actionUrl: String? = null
    var tag: String? = null
        private set
    var badgeText: String? = null
    var padding: Int = 0
        private set
    var radius: Int = 0
        private set
    var gravity: Int = 0
        private set
    var orientation: Int = 0
        private set
    var duration: Int = 0
    var autoHideDelay: Int = 0
    var contentSource: ContentSource? = null
    /**
     * withDimensions stores the caller's array reference here, so later changes to that array show
     * up in this field.
     */
    var dimensions: IntArray? = null

    enum class ContentSource {
        events,
        programmes,
        channel
    }



    enum class InfoType {
        MAIN_INFO,
        LAST_EPISODE_INFO
    }

    // The info type is accepted but not stored
    fun setInfoType(infoType: InfoType?) {

    }

    enum class LayoutType {
        IMAGE,
        NORMAL,
        CENTER_LOGO,
        QUICK_WATCH,
        BANNER
    }
    object ItemViewConfigBuilder {
        /**
         * Null until create() runs; before that the with-methods change nothing and build()
         * returns null.
         */
        private var config: ItemViewConfig? = null

        /**
         * These defaults differ from the field defaults: create() gives maxLines -1 and elevation
         * -1, while create(3) gives maxLines 3 and elevation -1. These two values can only be set
         * here, because their with-methods are private.
         */
        fun create(maxLines: Int = -1, elevation: Int = -1): ItemViewConfigBuilder {
            // Replaces any earlier config, so a config built before no longer receives later
            // with-calls.
            config = ItemViewConfig()
            withMaxLines(maxLines)
            withElevation(elevation)
            return this
        }

        // The config built so far
        fun build(): ItemViewConfig? {
            return config
        }

        fun withActionUrl(actionUrl: String?): ItemViewConfigBuilder {
            config?.actionUrl = actionUrl
            return this
        }

        fun withRank(rank: Int): ItemViewConfigBuilder {
            config?.rank = rank
            return this
        }

        fun withIcon(icon: String?): ItemViewConfigBuilder {
            config?.icon = icon
            return this
        }

        fun withLogoUrl(logoUrl: String?): ItemViewConfigBuilder {
            config?.logoUrl = logoUrl
            return this
        }

        fun withPosition(position: Int): ItemViewConfigBuilder {
            config?.position = position
            return this
        }

        fun withTextSize(textSize: Int): ItemViewConfigBuilder {
            config?.textSize = textSize
            return this
        }

        fun withBadgeText(badgeText: String?): ItemViewConfigBuilder {
            config?.badgeText = badgeText
            return this
        }

        fun withInfoType(infoType: ItemViewConfig.InfoType?): ItemViewConfigBuilder {
            config?.setInfoType(infoType)
            return this
        }

        fun withExtra(extra: Any?): ItemViewConfigBuilder {
            config?.extra = extra
            return this
        }

        /**
         * Returns Unit, not the builder, so it cannot be chained; only create() calls it.
         */
        private fun withElevation(elevation: Int) {
            config?.elevation = elevation
        }

        fun withContentSource(contentSource: ContentSource?): ItemViewConfigBuilder {
            config?.contentSource = contentSource
            return this
        }

        fun withLayoutType(layoutType: ItemViewConfig.LayoutType?): ItemViewConfigBuilder {
            config?.layoutType = layoutType
            return this
        }

        fun withAutoHideDelay(autoHideDelay: Int): ItemViewConfigBuilder {
            config?.autoHideDelay = autoHideDelay
            return this
        }

        fun withSummary(summary: String?): ItemViewConfigBuilder {
            config?.summary = summary
            return this
        }

        fun withIndex(index: Int): ItemViewConfigBuilder {
            config?.index = index
            return this
        }

        fun withEpisodeConfig(episodeConfig: TorbeRelConfig?): ItemViewConfigBuilder {
            config?.episodeConfig = episodeConfig
            return this
        }

        fun withDuration(duration: Int): ItemViewConfigBuilder {
            config?.duration = duration
            return this
        }

        private fun withMaxLines(maxLines: Int) {
            config?.maxLines = maxLines
        }

        fun withDescription(description: String?): ItemViewConfigBuilder {
            config?.description = description
            return this
        }

        /**
         * Keeps the array itself rather than a copy.
         */
        fun withDimensions(specificSize: IntArray): ItemViewConfigBuilder {
            config?.dimensions = specificSize
            return this
        }

        fun withCount(count: Int): ItemViewConfigBuilder {
            config?.count = count
            return this
        }

        fun withLabel(label: String?): ItemViewConfigBuilder {
            config?.label = label
            return this
        }

        fun withImageUrl(imageUrl: String?): ItemViewConfigBuilder {
            config?.imageUrl = imageUrl
            return this
        }

        fun withWidth(width: Int): ItemViewConfigBuilder {
            config?.width = width
            return this
        }
    }
}
