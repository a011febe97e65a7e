/*
 * Maps each BuilderListRow to one of three presenters that are created once and shared by every
 * row, choosing by the display mode in the row's builder config.
 */
package com.mivenix.NewVidol.View.CustomView

import android.content.Context
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import app.slideshow.config.view.SlideShowSettings.DisplayMode
import app.callback.GridListener
import com.fentalor.customlistrowwidget.androidx.View.CustomView.BuilderListRow
import com.fentalor.customlistrowwidget.androidx.View.CustomView.DescriptionRowPresenter

/**
 * 創建 RowPresenter 並回傳
 */
class RowPresenterSelector(
    private val mContext: Context,
    val rowBuilder:GridListener?=null,
    keepHeader: Boolean=false
) :
    PresenterSelector() {

    private val multiItemPresenter = MultiItemRowPresenter(mContext)
    private val singleItemPresenter = DescriptionRowPresenter(mContext)
    private val normalItemPresenter = NormalItemRowPresenter(mContext,keepHeader = keepHeader)


    /**
     * Items that are not a BuilderListRow, and rows without a config, get null. Any mode other
     * than MULTI_WITH_DESCRIPTION and SINGAL goes to the normal presenter, whose dataBuilder is
     * set to rowBuilder each time it is chosen; keepHeader reaches only that presenter.
     */
    override fun getPresenter(item: Any?): Presenter? {
        if (item is BuilderListRow) {
            item.getListRowBuilder()?.let {
                when (it.displayMode) {
                    DisplayMode.MULTI_WITH_DESCRIPTION -> return multiItemPresenter
                    DisplayMode.SINGAL->return singleItemPresenter
                    else -> {
                        normalItemPresenter.dataBuilder = rowBuilder
                        return normalItemPresenter
                    }
                }
            }
        }
        return null
    }
}
