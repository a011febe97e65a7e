/*
 * Holds an item list, a limit (default 0) and a hide mode (default HIDE_ALL), filled by chaining
 * create(), with* calls and build() on a singleton builder.
 */
package app.dialog.config

class DialogConfig {

    var items: List<DialogItem>? = null
    var limit: Int = 0
    var hideMode: HideMode = HideMode.HIDE_ALL

    enum class HideMode {
        HIDE_ALL, HIDE_ICON, HIDE_TITLE
    }

    object DialogConfigBuilder {
        /**
         * Shared by all callers; before any create(), with* calls do nothing and build() returns
         * null.
         */
        private var current: DialogConfig? = null

        fun create(): DialogConfigBuilder {
            current = DialogConfig()
            return this
        }

        fun build(): DialogConfig? {
            return current
        }

        fun withLimit(limit: Int): DialogConfigBuilder {
            current?.limit = limit
            return this
        }

        fun withHideMode(mHideMode: HideMode): DialogConfigBuilder {
            current?.hideMode = mHideMode
            return this
        }

        fun withItems(items: List<DialogItem>?): DialogConfigBuilder {
            current?.items = items
            return this
        }
    }
}
