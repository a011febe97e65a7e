package com.fentalor.customlistrowwidget.androidx.View.CustomView

import timber.log.Timber

/** Logs this text at debug level. */
fun String.log() = Timber.d(this)
