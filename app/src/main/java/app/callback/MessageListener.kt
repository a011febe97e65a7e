/*
 * Both callbacks lack defaults, so implementers must handle dismissal and submitted text.
 */
package app.callback

interface MessageListener {
    fun onDismissed()
    fun onTextSubmitted(str: String)
}
