/*
 * Plain data for one dialog entry: text, button labels, a kind code and three resource ids, filled
 * through a chained singleton builder.
 */
package app.dialog.config

class DialogItem {

    var title: String? = null
    var kind: Int = 0
    /**
     * -1 here and in the other two resource fields is the unset default.
     */
    var iconResource: Int = -1
    var titleResource = -1
    var positiveText: String? = null
    var negativeText: String? = null
    var messageResource = -1

    object DialogItemBuilder {
        /**
         * One instance shared by every caller: create() replaces it, and build() returns that same
         * reference, so with* calls made after build() but before the next create() change the
         * item already returned.
         */
        private var current: DialogItem? = null

        fun create(): DialogItemBuilder {
            current = DialogItem()
            return this
        }

        fun build(): DialogItem? {
            return current
        }

        fun withTitleResource(titleResource: Int): DialogItemBuilder {
            current?.titleResource = titleResource
            return this
        }

        fun withIconResource(iconResource: Int): DialogItemBuilder {
            current?.iconResource = iconResource
            return this
        }

        fun withPositiveText(positiveText: String?): DialogItemBuilder {
            current?.positiveText = positiveText
            return this
        }

        fun withMessageResource(messageResource: Int): DialogItemBuilder {
            current?.messageResource = messageResource
            return this
        }

        fun withTitle(title: String?): DialogItemBuilder {
            current?.title = title
            return this
        }

        fun withKind(kind: Int): DialogItemBuilder {
            current?.kind = kind
            return this
        }

        fun withNegativeText(negativeText: String?): DialogItemBuilder {
            current?.negativeText = negativeText
            return this
        }
    }
}
