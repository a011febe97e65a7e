package com.fentalor.customlistrowwidget.androidx.View.CustomView

import android.content.Context
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import com.fentalor.customlistrowwidget.androidx.Callback.ItemListener
import com.fentalor.customlistrowwidget.androidx.DataBuilder.ListRow.ListRowDataBuilder

/**
 * Keeps one presenter per layout type, built once and reused for every item of that type.
 */
class ListRowPresenterSelector(private var context: Context?,private var dataBuilder:ItemListener?): PresenterSelector() {
    private val className = javaClass.simpleName
    private var imagePresenter = CustomItemPresenter(context,dataBuilder, ListRowDataBuilder.LayoutType.IMAGE)
    private var normalPresenter = CustomItemPresenter(context,dataBuilder, ListRowDataBuilder.LayoutType.NORMAL)
    private var centerLogoPresenter = CustomItemPresenter(context,dataBuilder, ListRowDataBuilder.LayoutType.CENTER_LOGO)
    private var torbeRelPresenter = CustomItemPresenter(context,dataBuilder,ListRowDataBuilder.LayoutType.QUICK_WATCH)
    private var bannerPresenter = CustomItemPresenter(context,dataBuilder,ListRowDataBuilder.LayoutType.BANNER)

    override fun getPresenter(item:Any?): Presenter? {

        var listRowDataType: ListRowDataBuilder.LayoutType? = null
        var id: Int? = null
        var title: String? = null
        var subMenuId: Int? = null

        if (item is ListRowDataBuilder) {
            listRowDataType = item.listRowDataType
            id = item.id
            title = item.title
            subMenuId = item.subMenuId

            "listRowDataType: $listRowDataType".log()
            "id: $id".log()
            "title: $title".log()
            "subMenuId: $subMenuId".log()
        } else {
            // Only ListRowDataBuilder items get a presenter; any other item gets null.
            return null
        }

        // A null layout type gets no presenter. NORMAL and any other type not listed here fall
        // through to normalPresenter.
        return when (listRowDataType) {
            ListRowDataBuilder.LayoutType.IMAGE ->imagePresenter
            ListRowDataBuilder.LayoutType.CENTER_LOGO ->centerLogoPresenter
            ListRowDataBuilder.LayoutType.QUICK_WATCH ->torbeRelPresenter
            ListRowDataBuilder.LayoutType.BANNER -> bannerPresenter
            null -> null
            else -> normalPresenter
        }
    }
}
