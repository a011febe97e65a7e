/*
 * Builds a side menu as a RelativeLayout holding a text list (vMenu), a parallel icon strip
 * (vIconMenu), a user row, masks and an arrow, all inflated in init before focus handling and
 * scaling are set up. bindMenu gives both lists adapters over the same DialogConfig and hands
 * mCustomMenuListener to the text list's adapter and layout manager. That listener keeps the icon
 * strip's focus and selection in step and forwards events to the listener passed to bindMenu.
 * toggleMenu flips isMenuShown, and animateMenu plays the slide or fade animations: views are made
 * visible before showing, and when hiding they are set GONE through a shared Handler after the
 * animation length.
 */
package com.fentalor.customlistrowwidget.androidx.View.Menu

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.leanback.widget.BrowseFrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.mivenix.NewVidol.View.CustomView.CustomLinearLayoutManager

import kotlinx.android.synthetic.main.widget_custom_menu.view.*

import tv.listrow.widget.R
import app.ui.animation.AnimationController
import app.ui.animation.MaskGradientHelper
import app.ui.animation.ScaleHelper
import app.dialog.config.DialogConfig
import app.dialog.config.DialogItem

class CustomMenu @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val mTag: String = CustomMenu::class.java.simpleName
    private var menuBuilder: DialogConfig? = null
    private var menuAdapter: MenuAdapter? = null
    private var iconMenuAdapter: IconMenuAdapter? = null
    private var listener: MenuListener? = null
    private var context: Context = context
    /**
     * Set once by hideHelper and never reset by bindMenu, so the first-layout focus step runs only
     * once per instance.
     */
    var isInit = false
    /**
     * Starts true, so the first toggleMenu call hides the menu.
     */
    var isMenuShown = true
    /**
     * Holds only the most recently posted hide; earlier ones stay queued on mMenuHideHandler, and
     * cancelling uses removeCallbacksAndMessages(null) rather than this field.
     */
    var mMenuHideRunnable: Runnable? = null
    /**
     * Read from the leanback row animation duration in init and used as the delay before views are
     * set GONE, so they vanish once the close animation has had time to play.
     */
    private var mAnimationDuration = 0L

    /**
     * Attached to vUser only in updateUserInfo; it reads listener at click time, so a listener
     * bound later still receives onDismiss.
     */
    val mUserClickListener = View.OnClickListener {
        listener?.onDismiss()
    }

    /**
     * Given to MenuAdapter and CustomLinearLayoutManager in bindMenu; each callback updates
     * IconMenuAdapter first and then forwards to the outer listener where it does.
     */
    var mCustomMenuListener: MenuListener = object : MenuListener {

        override fun onLayoutComplete(dialogItem: DialogItem?) {
            // isInit limits this to the first report; post defers hideHelper to a later main-loop
            // message so that vMenu's children are laid out by then.
            if (!isInit && vMenu != null) {
                vMenu.post { hideHelper(this@CustomMenu) }
            }
        }

        override fun onEdgeReached(leaveMode: MenuListener.FocusDirection) {
            when (leaveMode) {
                MenuListener.FocusDirection.UP -> {
                    // -1 matches no row, so every icon is drawn dim and unfocused while focus sits
                    // on the user row; vUser is made focusable before the request so it can take
                    // focus. Other directions are ignored.
                    iconMenuAdapter?.setFocusPosition(-1)
                    vUser.isFocusable = true
                    vUser.requestFocus()
                }
                else -> {
                }
            }
        }

        override fun onItemClick(position: Int, dialogItem: DialogItem?) {
            // The selection mark moves before the outer listener hears of the click.
            iconMenuAdapter?.setSelectedPosition(position)
            listener?.onItemClick(position, dialogItem)
        }

        override fun onItemFocus(position: Int, dialogItem: DialogItem?) {
            iconMenuAdapter?.apply {
                setFocusPosition(position)
                // Scrolls the icon strip to the same position so both lists stay aligned.
                vIconMenu.smoothScrollToPosition(position)
            }

            listener?.onItemFocus(position, dialogItem)
        }
    }

    /**
     * Handler() binds to the looper of the thread that constructs the view, so queued hides run on
     * that thread.
     */
    var mMenuHideHandler: Handler = Handler()

    /**
     * Focuses the vMenu child at index limit and reports that item via onLayoutComplete.
     * getChildAt counts attached child views and returns null when too few are laid out, in which
     * case no focus is requested. Example: limit 2 with five items focuses the third attached row
     * and passes items[2]; with only two items the callback is skipped. Without a config, limit is
     * 0.
     */
    private fun hideHelper(menu: CustomMenu) {
        menu.isInit = true

        val limit = menuBuilder?.limit ?: 0
        val selectLinearLayout = findViewById<RecyclerView>(R.id.vMenu).getChildAt(limit)

        selectLinearLayout?.apply {
            this.requestFocus()
        }

        listener?.let {
            menuBuilder?.let { b ->
                b.items?.let { list ->
                    if (limit < list.size) {
                        val dialogItem: DialogItem = list[limit]
                        it.onLayoutComplete(dialogItem)
                    }
                }
            }
        }
    }


    init {
        // Inflation comes first because setupFocusSearch and the synthetic view references it uses
        // need the inflated children.
        View.inflate(context, R.layout.widget_custom_menu, this)

        mAnimationDuration = this.context.resources.getInteger(R.integer.lb_browse_rows_anim_duration).toLong()

        setupFocusSearch()
    }

    private fun hideView(view: View) {
        view.visibility = View.GONE
    }

    fun toggleMenu() {
        isMenuShown = !isMenuShown

        mTag.print("isMenuShown: $isMenuShown")

        // The listener hears the new state before any animation starts.
        listener?.onVisibilityChanged(isMenuShown)
        animateMenu()
    }

    fun animateMenu() {
        // Opening again cancels the hides that a close left pending.
        if (isMenuShown) mMenuHideHandler.removeCallbacksAndMessages(null)
        val menuAnimId = if (isMenuShown) R.anim.menu_layout_animation_slide_left else R.anim.menu_layout_animation_slide_right
        val menuItemAnimId = if (isMenuShown) R.anim.menu_item_animation_fade_in else R.anim.menu_item_animation_fade_out

        // Only in HIDE_TITLE mode are the text list, bottom mask and arrow shown or hidden here;
        // otherwise they keep their visibility. On show, the mask and arrow become visible without
        // an animation.
        if (menuBuilder?.hideMode == DialogConfig.HideMode.HIDE_TITLE) {
            if (isMenuShown) {
                vMenu.visibility = View.VISIBLE
                vBottomMask.visibility = View.VISIBLE
                vBottomArrow.visibility = View.VISIBLE
                AnimationController.startAnimation(context, vMenu, menuAnimId)
            } else {
                AnimationController.startAnimation(context, vMenu, menuAnimId)
                hideViewDelayed(vMenu)
                hideViewDelayed(vBottomMask)
                hideViewDelayed(vBottomArrow)
            }
        }

        // vUser and vMask animate in every mode, vUser with the slide and vMask with the fade; the
        // map values are cast back to View and Int below.
        val viewsToAnimate = arrayListOf(
            hashMapOf("view" to vUser, "animationId" to menuAnimId), hashMapOf("view" to vMask, "animationId" to menuItemAnimId),
        )

        for (map in viewsToAnimate) {
            val view = map["view"] as View
            val animationId = map["animationId"] as Int

            if (isMenuShown) {
                // Visibility is restored before the animation, since views hidden by an earlier
                // close are GONE and would not draw.
                view.visibility = View.VISIBLE
                AnimationController.startAnimation(context, view, animationId)
            } else {
                AnimationController.startAnimation(context, view, animationId)
                hideViewDelayed(view)
            }
        }
    }

    /**
     * Each call queues its own hide; closing in HIDE_TITLE mode queues five (vMenu, vBottomMask,
     * vBottomArrow, vUser, vMask), all after the same delay.
     */
    fun hideViewDelayed(view: View) {
        mMenuHideRunnable = Runnable { hideView(view) }

        mTag.print("mAnimationDuration: $mAnimationDuration")

        mMenuHideHandler.postDelayed(mMenuHideRunnable!!, mAnimationDuration)
    }

    fun startMaskAnimation() {
        val vMask = findViewById<ImageView>(R.id.vMask)
        // Called once from setupFocusSearch during init, on the vMask ImageView looked up by id.
        MaskGradientHelper.setHomeMaskGradient(context, vMask, 8000)
    }

    fun bindMenu(menuBuilder: DialogConfig?, listener: MenuListener?) {
        // A null listener keeps the previous one; a null config leaves both lists as they were.
        listener?.let { this.listener = it }

        menuBuilder?.apply {
            this@CustomMenu.menuBuilder = this
            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // Only the text list's layout manager gets mCustomMenuListener; the icon strip uses a
            // plain vertical manager.
            val layoutManager2 = CustomLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false, mCustomMenuListener)

            // Both adapters read the same DialogConfig, so their positions correspond one to one.
            iconMenuAdapter = IconMenuAdapter(this@CustomMenu.context, this).apply {
            }

            vIconMenu.layoutManager = layoutManager
            vIconMenu.adapter = iconMenuAdapter

            menuAdapter = MenuAdapter(this@CustomMenu.context, this, mCustomMenuListener).apply {
                setHasStableIds(true)
            }

            vMenu.layoutManager = layoutManager2
            vMenu.adapter = menuAdapter
        }
    }

    fun updateUserInfo(isLogin: Boolean, userName: String?, userAccount: String?, userIconUrl: String?) {
        if (isLogin) {
            // The name wins over the account; if both are empty the previous text stays, and an
            // empty icon URL leaves the previous image.
            if (!userName.isNullOrEmpty()) {
                vUserName.text = userName
            } else if (!userAccount.isNullOrEmpty()) {
                vUserName.text = userAccount
            }

            if (!userIconUrl.isNullOrEmpty()) {
                Glide.with(context)
                    .setDefaultRequestOptions(
                        RequestOptions()
                            .fitCenter().format(DecodeFormat.PREFER_RGB_565)
                    )
                    .load(userIconUrl)
                    .into(vUserIcon)
            }
        } else {
            vUserName.text = context.getString(R.string.login)
            vUserIcon.setImageResource(R.drawable.ic_person_black_24dp)
        }

        // Listeners are reattached on every call; LeftKeyListener consumes left presses while
        // vUser has focus.
        vUser.setOnClickListener(mUserClickListener)
        vUser.setOnKeyListener(LeftKeyListener())
    }

    fun setupFocusSearch() {
        applyLayoutMargins()
        startMaskAnimation()

        // BrowseFrameLayout uses a non-null result as the focus target and otherwise falls back to
        // the normal search. Returning the focused view while vIconMenu holds focus keeps focus
        // where it is in every direction, since i is ignored.
        vIconMenuGroup.setOnFocusSearchListener(object : BrowseFrameLayout.OnFocusSearchListener {
            override fun onFocusSearch(focused: View, i: Int): View? {
                return if (vIconMenu.hasFocus()) {
                    mTag.print("adapterPosition")
                    focused
                } else {
                    mTag.print("nextView is null")
                    null
                }
            }
        })
        // Same rule for the text list: while vMenu has focus, searches reaching vMenuGroup return
        // the current view.
        vMenuGroup.setOnFocusSearchListener(object : BrowseFrameLayout.OnFocusSearchListener {
            override fun onFocusSearch(focused: View, i: Int): View? {
                return if (vMenu.hasFocus()) {
                    mTag.print("adapterPosition")
                    focused
                } else {
                    mTag.print("nextView is null")
                    null
                }
            }
        })
    }

    fun applyLayoutMargins() {
        // Every size here goes through ScaleHelper; this runs once from init via setupFocusSearch.
        val layoutParamsHelper = ScaleHelper(context)

        layoutParamsHelper.apply {
            applyMargins(vUser, left = 25, top = 32)
            resizeAndApplyMargins(vUserIconGroup, right = 13)
            resizeLayoutParams(vUserIconCardview)
            vUserIconCardview.radius = resizeDimension(19).toFloat()
            scaleTextSize(vUserName)
            vUserName.maxWidth = resizeDimension(100)
            resizeAndApplyMargins(vIconMenu, top = 110)
            resizeAndApplyMargins(vMenu, top = 110)
            resizeLayoutParams(vBottomMask)
        }
    }
}
