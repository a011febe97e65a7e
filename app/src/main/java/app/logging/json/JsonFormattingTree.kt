/*
 * Timber tree that pretty-prints JSON-object messages and tags each log line with its source file,
 * line number, class and method.
 */
package app.logging.json

import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

open class JsonFormattingTree : Timber.DebugTree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        var formatted = message.trim()
        if (formatted.startsWith("{") && formatted.endsWith("}")) {
            try {
                // Parses the untrimmed message; if it isn't valid JSON, the trimmed text is logged
                // instead.
                formatted = JSONObject(message).toString(3)
            } catch (e: JSONException) {
                // do nothing
            }
        }
        super.log(priority, tag, formatted, t)
    }

    override fun createStackElementTag(element: StackTraceElement): String? {
        return String.format("(%s:%d) %s.%s()", element.fileName, element.lineNumber,
                super.createStackElementTag(element)?.replace(element.fileName.substringBefore('.'), ""), element.methodName)
    }
}
