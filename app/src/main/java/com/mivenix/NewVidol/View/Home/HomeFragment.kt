package com.mivenix.NewVidol.View.Home

import com.fentalor.customlistrowwidget.androidx.View.CustomView.BaseBrowseFragment
import com.mivenix.tv.R

/**
 * The home page: the rows of the home data and the shortcut row.
 */
class HomeFragment : BaseBrowseFragment(R.layout.fragment_category) {

    fun getSelectedRowIndex() = selectedPosition
}
