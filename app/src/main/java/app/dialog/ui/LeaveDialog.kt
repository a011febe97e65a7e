/*
 * Shows a full-screen dialog with a transparent background that fills either a list of hot items
 * or a single featured recommendation, chosen by the kind of the given Content, and sends taps to
 * a SelectionListener. Callers set data and listener through setData and setListener before
 * showing it with showAlertDialog or showInTransaction. onActivityCreated then calls bindContent,
 * which first sizes views through applyLayout and then wires buttons and content. Back and Leave
 * each fire one listener callback and dismiss the dialog. The companion builds an instance whose
 * listener finishes the given activity on Leave.
 */
package app.dialog.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentTransaction
import app.media.player.R
import app.callback.SelectionListener
import app.slideshow.config.content.Content
import app.ui.animation.ScaleHelper
import com.bumptech.glide.Glide

/**
 * Implements OnClickListener itself so Back and Leave share one handler, onClick, which tells them
 * apart by comparing the clicked view with each button looked up in the root view.
 */
class LeaveDialog : DialogFragment(), View.OnClickListener{

    /**
     * Used as the fragment tag by showAlertDialog.
     */
    private val className = javaClass.simpleName

    private var rootView : View?= null

    /**
     * Stays null until setData receives a non-null value; while null, bindContent only wires Back
     * and Leave.
     */
    private var data : Content?= null
    private var listener : SelectionListener?= null

   /**
    * Inflates without attaching to container, then stretches the dialog window to match the screen
    * with a transparent background and no decor padding.
    */
   override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.dialog_leaving, container, false)
        dialog?.window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            decorView.setPadding(0,0,0,0)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT ,WindowManager.LayoutParams.MATCH_PARENT)
        }
        return rootView

    }

    /**
     * Binding waits until here because bindContent and applyLayout call requireView, which throws
     * until onCreateView has returned a view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindContent()

    }

    fun bindContent(){
        applyLayout()
        requireView().findViewById<Button>(R.id.vBack).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.vLeave).setOnClickListener(this)
        // HOT shows the hot group and adds one row per item, RECOMMAND shows the recommendation
        // group with the featured entry, and a null data or any other kind leaves both groups as
        // the layout defines them.
        when(data?.kind) {
            Content.ListKind.HOT -> {
                requireView().findViewById<RelativeLayout>(R.id.vHotGroup).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.vRecommandGroup).visibility = View.GONE
                // Null entries are dropped, so items [a, null, b] yields two rows; each call
                // appends to vItemGroup and nothing here removes earlier rows.
                data?.items?.filterNotNull()?.let {
                    for (item in it) {
                        // With no attached context the row is skipped.
                        context?.let {c ->
                            val view = LayoutInflater.from(c).inflate(R.layout.dialog_leaving_hot_item, null)
                            view.findViewById<TextView>(R.id.vTitle).text = item.title
                            Glide.with(c).load(item.imageUrl).into(view.findViewById<ImageView>(R.id.vImage))
                            // Tapping a row passes that row's item to onItemsLoaded.
                            view.findViewById<RelativeLayout>(R.id.vItemView).setOnClickListener {
                                listener?.onItemsLoaded(item)
                            }
                            requireView().findViewById<LinearLayout>(R.id.vItemGroup).addView(view)
                        }

                    }
                }
            }
            Content.ListKind.RECOMMAND -> {
                requireView().findViewById<RelativeLayout>(R.id.vHotGroup).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.vRecommandGroup).visibility = View.VISIBLE
                // If featured is null, the group is still shown, with the layout's own contents,
                // and vWatch gets no click handler.
                data?.featured?.let { featured ->
                    requireView().findViewById<TextView>(R.id.vRecommendTitle).text = featured.title
                    requireView().findViewById<TextView>(R.id.vRecommendDescription).text = featured.description
                    Glide.with(context!!).load(featured.imageUrl).into(requireView().findViewById<ImageView>(R.id.vRecommendImage))
                    // Watch passes the featured entry to onError.
                    requireView().findViewById<Button>(R.id.vWatch).setOnClickListener {
                        listener?.onError(featured)
                    }
                }
            }
            else -> { }
        }
    }

    /**
     * Hands the title, the item group and each recommendation view to ScaleHelper with the given
     * margin and padding values. It does nothing when no context is attached.
     */
    fun applyLayout(){
        context?.let {
            val scaleHelper = ScaleHelper(it)

            scaleHelper.scaleTextSize(requireView().findViewById<TextView>(R.id.vTitle))

            val vItemGroup=requireView().findViewById<LinearLayout>(R.id.vItemGroup)
            scaleHelper.applyMargins(vItemGroup , top= 10)
            val vItemGroup2=requireView().findViewById<LinearLayout>(R.id.vItemGroup)
            scaleHelper.applyPaddingAll(vItemGroup2 , value= 0)

            //رکمند ایتم
            val vRecomendBody = requireView().findViewById<RelativeLayout>(R.id.vRecomendBody)
            scaleHelper.applyPaddingAll(vRecomendBody , value = 15)
            val vRecommendImage = requireView().findViewById<ImageView>(R.id.vRecommendImage)
            scaleHelper.applyMargins(vRecommendImage , right = 10)
            val vRecommendTitle = requireView().findViewById<TextView>(R.id.vRecommendTitle)
            scaleHelper.resizeLayoutParams(vRecommendTitle)
            val vRecommendTitle2= requireView().findViewById<TextView>(R.id.vRecommendTitle)
            scaleHelper.scaleTextSize(vRecommendTitle2)

            val vRecommendDescription = requireView().findViewById<TextView>(R.id.vRecommendDescription)
            scaleHelper.applyMargins(vRecommendDescription , top= 5)

            val vRecommendDescription2 = requireView().findViewById<TextView>(R.id.vRecommendDescription)
            scaleHelper.scaleTextSize(vRecommendDescription2)

            val vRecommendActionGroup= requireView().findViewById<LinearLayout>(R.id.vRecommendActionGroup)
            scaleHelper.applyMargins(vRecommendActionGroup , top= 12)
            val vWatch=requireView().findViewById<Button>(R.id.vWatch)
            scaleHelper.applyMargins(vWatch , right= 10)
            val vWatch2=requireView().findViewById<Button>(R.id.vWatch)
            scaleHelper.scaleTextSize(vWatch2)
            val vAddFavorite=requireView().findViewById<Button>(R.id.vAddFavorite)
            scaleHelper.resizeLayoutParams(vAddFavorite)
            val vAddFavorite2=requireView().findViewById<Button>(R.id.vAddFavorite)
            scaleHelper.scaleTextSize(vAddFavorite2)

        }
    }

    /**
     * A null argument is ignored and keeps any Content set earlier; the value only appears once
     * bindContent runs.
     */
    fun setData(data : Content?){
        if(null != data){
            this.data = data
        }
    }
    fun setListener(listener: SelectionListener){
        this.listener = listener
    }


    /**
     * Matches the clicked view by equality against fresh lookups of vBack and vLeave; any other
     * view, including null, falls through with no effect.
     */
    override fun onClick(view: View?) {
        when(view) {
            requireView().findViewById<Button>(R.id.vBack) -> {
                // Back fires onStop before dismissing.
                listener?.onStop()
                this@LeaveDialog.dismiss()
            }
            requireView().findViewById<Button>(R.id.vLeave) -> {
                // Leave fires onStart first, so a listener that finishes the activity, as the
                // companion's does, runs before the dismiss.
                listener?.onStart()
                this@LeaveDialog.dismiss()
            }
        }
    }

    fun showAlertDialog(fragmentTransaction: FragmentTransaction) = showInTransaction(fragmentTransaction, className)

    /**
     * Adds and commits only when not already added, so a repeated call does nothing; the commit
     * happens here, so the caller must not commit the same transaction again.
     */
    fun showInTransaction(fragmentTransaction: FragmentTransaction, tag: String?) {
        if (!this.isAdded) {
            fragmentTransaction.add(this, tag)
            fragmentTransaction.commit()
        }
    }

    /**
     * Only delegates to the superclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /** A leave dialog whose Leave finishes the activity; Back only closes the dialog. */
        fun getInstance(activity: Activity) = LeaveDialog().apply {
            // The hot-item, stop and recommendation callbacks are empty, so Back, row taps and
            // Watch only dismiss or do nothing.
            setListener(object : SelectionListener {
                override fun onStart() = activity.finish()
                override fun onItemsLoaded(hotItem: Content.HotItem) {}
                override fun onStop() {}
                override fun onError(recommendItem: Content.RecommendItem) {}
            })
        }
    }
}
