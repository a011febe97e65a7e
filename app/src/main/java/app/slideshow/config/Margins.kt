/*
 * Holds four integer edge offsets, all zero by default, set through a single shared builder
 * object. create() must come first: it makes the new Margins that the with-methods change in place
 * and that build() returns.
 */
package app.slideshow.config

class Margins {
    var left: Int = 0
    var top: Int = 0
    var right: Int = 0
    var bottom: Int = 0

    object MarginsBuilder {
        private var margins: Margins? = null

        fun create(): MarginsBuilder {
            margins = Margins()
            return this
        }

        fun build(): Margins? {
            return margins
        }

        fun withBottom(bottom: Int): MarginsBuilder {
            margins?.bottom = bottom
            return this
        }

        fun withLeft(left: Int): MarginsBuilder {
            margins?.left = left
            return this
        }

        fun withTop(top: Int): MarginsBuilder {
            margins?.top = top
            return this
        }

        fun withRight(right: Int): MarginsBuilder {
            margins?.right = right
            return this
        }
    }
}
