/*
 * ListRow that also carries optional SlideShowSettings and a subMenuId (0 by default), exposed
 * through getters so row presenters such as BaseRowPresenter and DescriptionRowPresenter can style
 * and describe the row.
 */
package com.fentalor.customlistrowwidget.androidx.View.CustomView

import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter
import app.slideshow.config.view.SlideShowSettings

class BuilderListRow(headerItem: HeaderItem?,adapter: ObjectAdapter?,
                                               private var listRowBuilder: SlideShowSettings? = null,
                                               private var subMenuId: Int = 0): ListRow(headerItem, adapter){
    fun getListRowBuilder():SlideShowSettings?{
        return listRowBuilder
    }

    fun getSubMenuId():Int {
        return subMenuId
    }
}
