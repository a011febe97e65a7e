/*
 * Shows a full-screen dialog from the dialog_basic_custom layout, filling its parts from one
 * ItemInfo and reporting button clicks to a DialogActionListener. Callers set the item and
 * listener and then call show(), which fires onShow() and adds the fragment in a transaction. Once
 * the view exists, onActivityCreated() runs bindContent() to reveal the parts whose fields are
 * set; either button notifies the listener and then dismisses.
 */
package app.dialog.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.callback.DialogActionListener
import app.resources.color.AppLayouts
import app.resources.color.ViewIds
import app.slideshow.config.content.ItemInfo

class BasicDialogFragment : DialogFragment(), View.OnClickListener {

    private val className = this.javaClass.simpleName

    private var rootView: View? = null

    private var listener: DialogActionListener? = null

    private var item: ItemInfo? = null

    /**
     * Null is ignored, so it never clears an earlier item; binding runs once from
     * onActivityCreated(), so an item set later needs a manual bindContent() call.
     */
    fun setItem(item: ItemInfo?) {
        if (item != null) {
            this.item = item
        }
    }

    /**
     * Set it before show(), or onShow() is missed; without a listener, clicks still dismiss.
     */
    fun setListener(listener: DialogActionListener) {
        this.listener = listener
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindContent()
    }

    /**
     * Each non-empty field shows its view and the enclosing group; nothing is hidden again, so
     * rebinding a changed item keeps earlier parts visible. requireView() throws if this is called
     * before the view exists.
     */
    fun bindContent() {
        val item = this.item
        if (item != null) {
            if (!item.imageUrl.isNullOrEmpty()) {
                requireView().findViewById<RelativeLayout>(ViewIds.vTitleGroup).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(ViewIds.vTitle).visibility = View.VISIBLE
                requireView().findViewById<TextView>(ViewIds.vTitle).text = item.imageUrl
            }
            if (!item.title.isNullOrEmpty()) {
                requireView().findViewById<TextView>(ViewIds.vMessage).visibility = View.VISIBLE
                requireView().findViewById<TextView>(ViewIds.vMessage).text = item.title
            }
            if (!item.label.isNullOrEmpty()) {
                requireView().findViewById<RelativeLayout>(ViewIds.vTitleGroup).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(ViewIds.vSmallTitle).visibility = View.VISIBLE
                requireView().findViewById<TextView>(ViewIds.vSmallTitle).text = item.label
            }
            // -1 skips the icon; any other value is passed to setImageResource() as a drawable id.
            if (item.position != -1) {
                requireView().findViewById<RelativeLayout>(ViewIds.vTitleGroup).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(ViewIds.vIcon).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(ViewIds.vIcon).setImageResource(item.position)
            }

            // A button gets its label and click handler together, so a button with no text gets no
            // handler here.
            if (!item.subtitle.isNullOrEmpty()) {
                requireView().findViewById<LinearLayout>(ViewIds.vActionGroup).visibility =
                    View.VISIBLE
                requireView().findViewById<Button>(ViewIds.vPositiveButton).visibility = View.VISIBLE
                requireView().findViewById<Button>(ViewIds.vPositiveButton).text = item.subtitle
                requireView().findViewById<Button>(ViewIds.vPositiveButton)
                    .setOnClickListener(this@BasicDialogFragment)
            }
            if (!item.link.isNullOrEmpty()) {
                requireView().findViewById<LinearLayout>(ViewIds.vActionGroup).visibility =
                    View.VISIBLE
                requireView().findViewById<Button>(ViewIds.vNegativeButton).visibility = View.VISIBLE
                requireView().findViewById<Button>(ViewIds.vNegativeButton).text = item.link
                requireView().findViewById<Button>(ViewIds.vNegativeButton)
                    .setOnClickListener(this@BasicDialogFragment)
            }
        }
    }

    /**
     * Matches the button by a fresh lookup in the current view; the listener hears first, then the
     * dialog dismisses, and clicks from other views are ignored.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            if (v == view?.findViewById<Button>(ViewIds.vPositiveButton)) {
                listener?.onPositiveClick()
                this.dismiss()
            } else if (v == view?.findViewById<Button>(ViewIds.vNegativeButton)) {
                listener?.onNegativeClick()
                this.dismiss()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(AppLayouts.dialog_basic_custom, container, false)
        // Only when a dialog window exists: transparent background, no padding and full-screen
        // size let the layout define the whole look.
        dialog?.window?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            it.decorView.setPadding(0, 0, 0, 0)
            val layoutParams = it.attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes = layoutParams
        }
        return rootView
    }

    /**
     * onShow() fires before the transaction commits, and commit() is applied later, so the dialog
     * is not yet on screen when the listener hears of it.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        listener?.onShow()
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commit()
    }
}
