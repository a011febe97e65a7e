package app.row.presenter

import androidx.leanback.widget.BaseOnItemViewClickedListener
import androidx.leanback.widget.Row

/** A click on an item of a row. */
interface OnRowItemClickListener : BaseOnItemViewClickedListener<Row>

/** The same listener under the name the category page uses. */
typealias OnItemViewClickedListener = OnRowItemClickListener
