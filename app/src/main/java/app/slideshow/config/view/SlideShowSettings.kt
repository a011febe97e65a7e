/*
 * Holds how a slide show is shown: looping, full screen, captions, indicators, start and selected
 * index, grid span, margins, display mode, transition phase and scroll speed.
 * SlideShowSettingsBuilder is one shared object. After create(), its with-methods set fields on a
 * single SlideShowSettings that build() returns. Before create(), they do nothing, except
 * withMargins, which throws.
 */
package app.slideshow.config.view

import app.slideshow.transition.TransitionPhase

class SlideShowSettings {
    var loop: Boolean = false

    var fullScreen: Boolean = false
    var showCaption: Boolean = false
    var showIndicators: Boolean = false
    var autoPlay: Boolean = false
    var startIndex: Int = 0
    var slideShowImages: List<Map<out String?, Any?>>? = null

    /**
     * Starts at -1, unlike startIndex, which starts at 0.
     */
    var selectedIndex: Int = -1

    var spanCount: Int = 2
    /**
     * Ordered left, top, right, bottom. Each instance gets its own zeroed array, and withMargins
     * writes into it in that order.
     */
    var margins: IntArray? = intArrayOf(0, 0, 0, 0)
    var displayMode: DisplayMode? = DisplayMode.NORMAL
    var transition: TransitionPhase? = TransitionPhase.NORMAL

    enum class DisplayMode {
        NORMAL,
        SINGAL,
        MULTI_WITH_DESCRIPTION
    }

    enum class ScrollSpeed {
        SLOW,
        NORMAL,
        FAST
    }

    var scrollSpeed: ScrollSpeed? = ScrollSpeed.NORMAL
    object SlideShowSettingsBuilder {
        private var settings: SlideShowSettings? = null

        fun create(): SlideShowSettingsBuilder {
            settings = SlideShowSettings()
            return this
        }

        fun build(): SlideShowSettings? {
            return settings
        }

        fun withLoop(loop: Boolean): SlideShowSettingsBuilder {
            settings?.loop = loop
            return this
        }

        fun withFullScreen(fullScreen: Boolean): SlideShowSettingsBuilder {
            settings?.fullScreen = fullScreen
            return this
        }

        fun withShowCaption(showCaption: Boolean): SlideShowSettingsBuilder {
            settings?.showCaption = showCaption
            return this
        }

        fun withShowIndicators(showIndicators: Boolean): SlideShowSettingsBuilder {
            settings?.showIndicators = showIndicators
            return this
        }

        fun withAutoPlay(autoPlay: Boolean): SlideShowSettingsBuilder {
            settings?.autoPlay = autoPlay
            return this
        }

        fun withSelectedIndex(selectedIndex: Int): SlideShowSettingsBuilder {
            settings?.selectedIndex = selectedIndex
            return this
        }

        fun withSpanCount(spanCount: Int): SlideShowSettingsBuilder {
            settings?.spanCount = spanCount
            return this
        }

        fun withTransition(transition: TransitionPhase?): SlideShowSettingsBuilder {
            settings?.transition = transition
            return this
        }

        fun withMargins(left: Int, top: Int, right: Int, bottom: Int): SlideShowSettingsBuilder {
            // Writes into the existing array rather than replacing it: withMargins(8, 4, 8, 0)
            // leaves [8, 4, 8, 0]. The !! throws NullPointerException when create() has not run or
            // withMarginArray(null) has cleared the array. An array shorter than four raises
            // ArrayIndexOutOfBoundsException.
            settings?.margins!![0] = left
            settings?.margins!![1] = top
            settings?.margins!![2] = right
            settings?.margins!![3] = bottom
            return this
        }

        fun withMarginArray(margins: IntArray?): SlideShowSettingsBuilder {
            // Stores the caller's array itself, so a later withMargins writes into that caller's
            // array.
            settings?.margins = margins
            return this
        }


        fun withDisplayMode(displayMode: DisplayMode?): SlideShowSettingsBuilder {
            settings?.displayMode = displayMode
            return this
        }

        fun withStartIndex(startIndex: Int): SlideShowSettingsBuilder {
            settings?.startIndex = startIndex
            return this
        }
        fun withScrollSpeed(mScrollSpeed: ScrollSpeed): SlideShowSettingsBuilder {
            settings?.scrollSpeed = mScrollSpeed
            return this
        }

        fun withSlideShowImages(slideShowImagesArray: List<Map<out String?, Any?>>): SlideShowSettingsBuilder {
            // Unlike SlideShowConfigBuilder, this builder accepts only a non-null list.
            settings?.slideShowImages = slideShowImagesArray
            return this
        }
    }
}
