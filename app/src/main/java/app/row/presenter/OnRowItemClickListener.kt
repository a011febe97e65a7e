package app.row.presenter

import androidx.leanback.widget.BaseOnItemViewClickedListener
import androidx.leanback.widget.Row

/** A click on an item of a row. */
interface OnItemViewClickedListener : BaseOnItemViewClickedListener<Row>

/** A click on an item of a row, as the rank screen listens for it. */
interface OnRowItemClickListener : BaseOnItemViewClickedListener<Row>
