/*
 * Picks the item presenter for each row item from the layoutType of its ItemViewConfig. Five
 * CustomItemPresenter instances are built once per selector with the same context and
 * ItemListener. Each one is returned for every item of its type, so its state is shared across
 * those items.
 */
package com.fentalor.customlistrowwidget.androidx.View.CustomView

import android.content.Context
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import app.callback.ItemListener
import app.slideshow.config.view.ItemViewConfig

class ListRowPresenterSelector(private var context: Context?,private var dataBuilder:ItemListener?): PresenterSelector() {
    private val className = javaClass.simpleName
    private var imagePresenter = CustomItemPresenter(context,dataBuilder, ItemViewConfig.LayoutType.IMAGE)
    private var normalPresenter = CustomItemPresenter(context,dataBuilder, ItemViewConfig.LayoutType.NORMAL)
    private var centerLogoPresenter = CustomItemPresenter(context,dataBuilder, ItemViewConfig.LayoutType.CENTER_LOGO)
    private var torbeRelPresenter = CustomItemPresenter(context,dataBuilder,ItemViewConfig.LayoutType.QUICK_WATCH)
    private var bannerPresenter = CustomItemPresenter(context,dataBuilder,ItemViewConfig.LayoutType.BANNER)

    override fun getPresenter(item:Any?): Presenter? {

        var listRowDataType: ItemViewConfig.LayoutType? = null
        var id: Int? = null
        var title: String? = null
        var subMenuId: Int? = null

        if (item is ItemViewConfig) {
            listRowDataType = item.layoutType
            id = item.index
            title = item.imageUrl
            subMenuId = item.position

            "listRowDataType: $listRowDataType".log()
            "id: $id".log()
            "title: $title".log()
            "subMenuId: $subMenuId".log()
        } else {
            // Only ItemViewConfig items get a presenter; any other item gets null.
            return null
        }

        // IMAGE, CENTER_LOGO, QUICK_WATCH and BANNER map to their own presenters. A null
        // layoutType yields no presenter, and any other type, such as NORMAL, falls back to
        // normalPresenter.
        return when (listRowDataType) {
            ItemViewConfig.LayoutType.IMAGE ->imagePresenter
            ItemViewConfig.LayoutType.CENTER_LOGO ->centerLogoPresenter
            ItemViewConfig.LayoutType.QUICK_WATCH ->torbeRelPresenter
            ItemViewConfig.LayoutType.BANNER -> bannerPresenter
            null -> null
            else -> normalPresenter
        }
    }
}
