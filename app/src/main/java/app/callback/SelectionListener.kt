/*
 * Callbacks for a load's start, loaded items, stop and error; none has a default body.
 */
package app.callback

import app.slideshow.config.content.Content

interface SelectionListener {
    fun onStart()
    fun onItemsLoaded(hotItem: Content.HotItem)
    fun onStop()
    fun onError(recommendItem: Content.RecommendItem)
}
