/*
 * The receiver's toString becomes the tag, so a null receiver logs under "null".
 */
package com.fentalor.customlistrowwidget.androidx.View.Menu

import timber.log.Timber

/** Logs the message at debug level under this tag. */
fun Any?.print(msg: String) {
    Timber.tag(toString()).d(msg)
}
