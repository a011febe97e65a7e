/*
 * Describes how a slide show runs: timing, image list, edge fades, scaling and play mode. Values
 * are set through SlideShowConfigBuilder, one shared object: create() makes a fresh config, each
 * with-method changes that same config and returns the builder for chaining, and build() hands the
 * config back.
 */
package app.slideshow.config

class SlideShowConfig {
    /**
     * Stays -1 until withInterval sets it.
     */
    var interval: Long = -1
    var slideShowImages: List<Map<out String?, Any?>>? = null
    var fadeBottom: Boolean = false
    var fadeLeft: Boolean = false
    var fadeTop: Boolean = false
    var scaleType: ScaleType = ScaleType.NONE
    /**
     * The setter is private and no builder method sets it, so every config made here keeps false.
     */
    var fadeRight: Boolean = false
        private set
    var playMode: PlayMode = PlayMode.MANUAL

    enum class ScaleType {
        CENTER_CROP,
        NONE
    }

    enum class PlayMode {
        AUTO_PLAY,
        MANUAL
    }

    object SlideShowConfigBuilder {
        /**
         * Null until the first create(); before that, every with-method does nothing and build()
         * returns null.
         */
        private var config: SlideShowConfig? = null

        fun create(): SlideShowConfigBuilder {
            config = SlideShowConfig()
            return this
        }

        fun build(): SlideShowConfig? {
            return config
        }

        fun withInterval(interval: Long): SlideShowConfigBuilder {
            config?.interval = interval
            return this
        }

        fun withFadeBottom(fadeBottom: Boolean): SlideShowConfigBuilder {
            config?.fadeBottom = fadeBottom
            return this
        }

        fun withFadeLeft(fadeLeft: Boolean): SlideShowConfigBuilder {
            config?.fadeLeft = fadeLeft
            return this
        }

        fun withFadeTop(fadeTop: Boolean): SlideShowConfigBuilder {
            config?.fadeTop = fadeTop
            return this
        }

        fun withScaleType(scaleType: ScaleType): SlideShowConfigBuilder {
            config?.scaleType = scaleType
            return this
        }

        fun withSlideShowImages(slideShowImages: List<Map<out String?, Any?>>?): SlideShowConfigBuilder {
            config?.slideShowImages = slideShowImages
            return this
        }

        fun withPlayMode(playMode: PlayMode): SlideShowConfigBuilder {
            config?.playMode = playMode
            return this
        }
    }
}
