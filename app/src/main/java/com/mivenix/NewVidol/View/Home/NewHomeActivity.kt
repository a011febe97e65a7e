/*
 * Runs the home screen: a side menu of search, server-supplied categories, live stream, contact
 * and leave entries, with a fragment area beside it that shows the chosen category. onCreate
 * builds the menu entries into dialogConfig, and refreshMenu binds them to the CustomMenu view
 * with menuListener. When the menu finishes its layout, the listener opens the item it is handed,
 * so the first content appears and the loading spinner fades. Each menu click goes through
 * onMenuItemClick, which dispatches on the id stored in the item's messageResource. The hosted
 * browse fragments report row focus and transitions back through OnRowEventListener, and those
 * reports drive the logo, clock and background image.
 */
package com.mivenix.NewVidol.View.Home

import android.os.Build
import android.os.Bundle
import android.speech.SpeechRecognizer
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextClock
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.fentalor.customlistrowwidget.androidx.View.CustomView.BaseBrowseFragment
import com.fentalor.customlistrowwidget.androidx.View.CustomView.CustomLoadingView
import com.fentalor.customlistrowwidget.androidx.View.CustomView.FadingImageView
import com.fentalor.customlistrowwidget.androidx.View.Menu.CustomMenu
import com.fentalor.customlistrowwidget.androidx.View.Menu.MenuListener
import com.mivenix.NewVidol.View.BasicActivity
import com.mivenix.NewVidol.View.Channel.ChannelActivity
import com.mivenix.NewVidol.View.Settings.ContactUsActivity
import com.mivenix.NewVidol.View.Settings.UserSettings
import com.mivenix.search.SearchSupportActivity
import com.mivenix.search.SearchTextActivity
import com.mivenix.tv.R
import com.belrenor.vdapi.model.MenuItem
import app.ui.animation.ScaleHelper
import app.dialog.config.DialogConfig
import app.dialog.config.DialogItem
import app.slideshow.config.view.ItemViewConfig
import app.device.DeviceUtils
import app.device.UserPrefs
import app.dialog.ui.LeaveDialog
import app.core.module.DVModule
import app.analytics.tracking.event.EventTracker

class NewHomeActivity : BasicActivity(), BaseBrowseFragment.OnRowEventListener {

    /**
     * Last row position reported by the fragment; onDataBuilderSelected only draws the background
     * image while this is TOP.
     */
    private var viewState: BaseBrowseFragment.RowPosition? = null
    private var dialogConfig: DialogConfig? = null
    /**
     * Passed to withLimit when the menu config is built.
     */
    private val defaultId = 1
    /**
     * These ids are stored as each fixed entry's messageResource and matched by value in
     * onMenuItemClick, so a category id from menuList that equals one of them would be handled as
     * that fixed entry; searchId is checked first.
     */
    private var searchId = 0
    private val liveStreamId = 801
    private val contactUsId = 546
    private val leaveId = 999

    /**
     * Callbacks from the CustomMenu view, bound to it in refreshMenu.
     */
    private var menuListener: MenuListener = object : MenuListener {
        override fun onLayoutComplete(item: DialogItem?) {
            findViewById<CustomMenu>(R.id.vCustomMenu).visibility = View.VISIBLE
            // Opens whichever item the menu hands over after its layout, which gives the screen
            // its first fragment before the spinner shown in onCreate is hidden.
            onMenuItemClick(item)

            findViewById<CustomLoadingView>(R.id.progress_bar).fadeOutAndHide()
        }

        override fun onItemFocus(position: Int, item: DialogItem?) {
        }

        override fun onItemClick(position: Int, item: DialogItem?) {
            onMenuItemClick(item)
        }

        override fun onVisibilityChanged(visible: Boolean) {

        }

        // Dismissing the menu leads to the user settings screen instead of closing anything.
        override fun onDismiss() {
            DeviceUtils.startActivity(this@NewHomeActivity, UserSettings::class.java)
        }

    }

    /**
     * Changes the background only when the second fragment in the manager's list is a
     * HomeFragment, the row position is TOP and row 0 is selected; other selections leave the
     * current background as it is.
     */
    override fun onDataBuilderSelected(item: ItemViewConfig?) {
        val fragment = supportFragmentManager.fragments[1]
        if (fragment is HomeFragment && viewState == BaseBrowseFragment.RowPosition.TOP && fragment.getSelectedRowIndex() == 0) {
            findViewById<View>(R.id.thumbnail_background).visibility = View.VISIBLE
            findViewById<FadingImageView>(R.id.vBackgroundImage).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.vBackgroundMask).visibility = View.VISIBLE

            item?.also {
                findViewById<FadingImageView>(R.id.vBackgroundImage).isFadeLeft = true
                findViewById<FadingImageView>(R.id.vBackgroundImage).isFadeBottom = true
                // badgeText is read as an image URL; when it is null or empty, textSize is used as
                // a drawable resource id, and 0 means no image is set.
                val imageUrl: String? = it.badgeText
                if (!imageUrl.isNullOrEmpty()) {
                    // The image is decoded as RGB_565, cached on disk in every form and
                    // cross-faded in over the previous picture.
                    Glide.with(this)
                        .setDefaultRequestOptions(
                            RequestOptions()
                                .fitCenter()
                                .format(DecodeFormat.PREFER_RGB_565)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                        )
                        .load(imageUrl)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(findViewById<FadingImageView>(R.id.vBackgroundImage))
                } else {
                    val res: Int = it.textSize
                    if (res != 0) {
                        findViewById<FadingImageView>(R.id.vBackgroundImage).setImageResource(res)
                    }
                }
            }
        }
    }

    /**
     * At the top row the logo, clock and thumbnail background are shown; at any other row they are
     * removed from the layout with GONE.
     */
    override fun onPositionChanged(state: BaseBrowseFragment.RowPosition) {
        viewState = state
        when (state) {
            BaseBrowseFragment.RowPosition.TOP -> {
                findViewById<ImageView>(R.id.vLogo).visibility = View.VISIBLE
                findViewById<TextClock>(R.id.vTextClock).visibility = View.VISIBLE
                findViewById<View>(R.id.thumbnail_background).visibility = View.VISIBLE
            }
            BaseBrowseFragment.RowPosition.OTHER -> {
                findViewById<ImageView>(R.id.vLogo).visibility = View.GONE
                findViewById<TextClock>(R.id.vTextClock).visibility = View.GONE
                findViewById<View>(R.id.thumbnail_background).visibility = View.GONE
            }
            else -> {}
        }
    }

    /**
     * A fragment transition opens the menu if it is closed, and showFragment closes it again once
     * new content is committed.
     */
    override fun onTransitionStart() {
        findViewById<CustomMenu>(R.id.vCustomMenu)?.let {
            if (!it.isMenuShown) {
                it.toggleMenu()
            }
        }
    }

    override fun onTransitionEnd() {

    }

    /**
     * Replaces whatever sits in vFragmentLayout, so only one content fragment is hosted at a time.
     */
    fun showFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.vFragmentLayout, fragment)
        transaction.commit()
        findViewById<CustomMenu>(R.id.vCustomMenu)?.let {
            if (it.isMenuShown) {
                it.toggleMenu()
            }
        }
    }

    fun openContactUs() {
        DeviceUtils.startActivity(this, ContactUsActivity::class.java)
    }

    fun openSearch() {
        val apiVersion = Build.VERSION.SDK_INT
        var notSupport = false
        // API 21 and 22 always fall back to text search
        if (apiVersion == 21 || apiVersion == 22) {
            notSupport = true
        }
        if (!notSupport) {
            // On other API levels the voice search screen is opened only when the device reports a
            // speech recognizer.
            notSupport = !SpeechRecognizer.isRecognitionAvailable(this)
        }

        "notSupport => $notSupport".let { }

        if (notSupport) {
            DeviceUtils.startActivity(this, SearchTextActivity::class.java)
        } else {
            DeviceUtils.startActivity(this, SearchSupportActivity::class.java)
        }
    }

    /**
     * Builds the menu in a fixed order: search, then the categories, then contact us, then leave;
     * every entry that build() returns as null is skipped, and it must run before refreshMenu,
     * which binds dialogConfig.
     */
    fun buildMenu() {
        val config = ArrayList<DialogItem>()
        val builder = DialogItem.DialogItemBuilder

        builder.create()
            .withKind(R.string.search)
            .withIconResource(R.drawable.ic_baseline_search_24_default)
            .withTitleResource(R.drawable.ic_baseline_search_24_focus)
            .withMessageResource(searchId)
            .build()?.let {
                config.add(it)
            }


        // Categories
        var index = 0
        // If DVModule.menuList is null, the menu holds only the fixed entries.
        DVModule.menuList?.let {
            for (menu in it) {
                val item: MenuItem = menu
                // In smart TV mode the categories with ids 35 and 36 are left out; outside that
                // mode every category is added.
                if (!DeviceUtils.isSmartTvMode() ||
                    (item.getId() != 35 && item.getId() != 36)
                ) {
                    // The category's name becomes the title, its id the messageResource used for
                    // dispatch, and template_grid the negativeText that onMenuItemClick passes on
                    // as the template.
                    builder.create()
                        .withTitle(item.name)
                        .withPositiveText(item.icon_url)
                        .withMessageResource(item.getId())
                        .withNegativeText(item.template_grid)
                        .build()?.let {
                            config.add(it)
                        }

                    // Outside smart TV mode the live stream entry goes straight after the first
                    // category; index counts every list element, including skipped ones.
                    if (!DeviceUtils.isSmartTvMode() && index == 0) {
                        builder.create()
                            .withTitle(getString(R.string.live_stream))
                            .withIconResource(R.drawable.ic_live_channel_default)
                            .withTitleResource(R.drawable.ic_live_channel_focus)
                            .withMessageResource(liveStreamId)
                            .build()?.let {
                                config.add(it)
                            }
                    }
                }
                index++
            }
        }


        builder.create()
            .withKind(R.string.contact_us)
            .withIconResource(R.drawable.ic_contact_us_default)
            .withTitleResource(R.drawable.ic_contact_us_focus)
            .withMessageResource(contactUsId)
            .build()?.let {
                config.add(it)
            }

        builder.create()
            .withKind(R.string.leave)
            .withIconResource(R.drawable.ic_leave)
            .withTitleResource(R.drawable.ic_leave_focus)
            .withMessageResource(leaveId)
            .build()?.let {
                config.add(it)
            }


        // With no items, dialogConfig stays null and refreshMenu binds nothing.
        if (config.size > 0) {
            val builder = DialogConfig.DialogConfigBuilder
            builder.create()
                .withHideMode(DialogConfig.HideMode.HIDE_TITLE)
                .withItems(config)
                .withLimit(defaultId)
            dialogConfig = builder.build()
        }
    }

    /**
     * Dispatches on the item's messageResource: the fixed ids open search, contact, the channel
     * screen or the leave dialog, id 19 opens a HomeFragment, and any other id opens a
     * CategoryFragment for that category.
     */
    fun onMenuItemClick(item: DialogItem?) {
        item?.let {
            val menuId = it.messageResource
            val menuTitle = it.title
            val menuImageString = it.negativeText
            when (menuId) {
                searchId -> { openSearch() }
                contactUsId -> { openContactUs() }
                liveStreamId -> {
                    DeviceUtils.startActivity(this, ChannelActivity::class.java)
                    // The event name is the title written twice around an underscore, for example
                    // a title of "Live" gives "Live_Live".
                    EventTracker.trackEvent(
                        this,
                        "${menuTitle}_${menuTitle}",
                        null
                    )
                }
                leaveId -> {
                    val alertDialog = LeaveDialog.getInstance(this)
                    alertDialog.showAlertDialog(supportFragmentManager.beginTransaction())
                }
                else -> {
                    // The new fragment is registered with this activity as its row listener, so
                    // its focus and transition events reach the callbacks above.
                    val fragment: BaseBrowseFragment?
                    if (menuId == 19) {
                        EventTracker.trackEvent(
                            this,
                            "${menuTitle}_${menuTitle}",
                            null
                        )

                        fragment = HomeFragment()
                        val bundle = Bundle().apply {
                            putString(CategoryFragment.getCategoryNameKey(), menuTitle)
                        }
                        fragment.arguments = bundle
                        fragment.setOnRowEventListener(this)
                        showFragment(fragment)
                    } else {
                        fragment = CategoryFragment()
                        val bundle = Bundle().apply {
                            // The category fragment receives the menu id, the title and the
                            // template text taken from the item's negativeText.
                            putInt(CategoryFragment.getMenuIdKey(), menuId)
                            putString(CategoryFragment.getCategoryNameKey(), menuTitle)
                            putString(CategoryFragment.getTemplateKey(), menuImageString)
                        }
                        fragment.arguments = bundle
                        fragment.setOnRowEventListener(this)
                        showFragment(fragment)
                    }
                }
            }
        }
    }

    fun refreshMenu() {
        dialogConfig?.let {
            findViewById<CustomMenu>(R.id.vCustomMenu).bindMenu(it, menuListener)
        }
    }

    /**
     * Pushes the login state, nickname, member id and avatar URL from UserPrefs into the menu
     * header; onResume calls it so the header matches any change made while another screen was
     * open.
     */
    fun updateUserInfo() {
        findViewById<CustomMenu>(R.id.vCustomMenu).updateUserInfo(
            UserPrefs.getInstance().hasAccessToken(),
            UserPrefs.getInstance().nickname,
            UserPrefs.getInstance().memberId,
            UserPrefs.getInstance().userImageUrl)
    }

    /**
     * Back toggles the menu instead of leaving; super only runs through the elvis branch, when the
     * lookup or the let block gives null.
     */
    override fun onBackPressed() {
        findViewById<CustomMenu>(R.id.vCustomMenu)?.let {
            it.toggleMenu()
        } ?: run {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // The spinner stays visible until the menu's onLayoutComplete fades it out.
        findViewById<CustomLoadingView>(R.id.progress_bar).showLoading(1, false)

        layoutViews()
        buildMenu()
        refreshMenu()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        "keyCode: $keyCode".let { }
        // When the menu is open, DPAD right closes it and consumes the key; all other keys go to
        // the default handling.
        if (event != null && event.action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                findViewById<CustomMenu>(R.id.vCustomMenu)?.let {
                    if (it.isMenuShown) {
                        it.toggleMenu()
                        return true
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        updateUserInfo()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

    }

    /**
     * Scales the logo, clock and background image through ScaleHelper using the fixed size and
     * margin values passed here.
     */
    fun layoutViews() {
        val helper = ScaleHelper(this)

        findViewById<ImageView>(R.id.vLogo).let {
            helper.resizeAndApplyMargins(it, 63, 16, 0, 12)
        }

        findViewById<TextClock>(R.id.vTextClock).let {
            helper.applyMargins(it, 0, 16, 22, 0)
            helper.scaleTextSize(it)
        }

        findViewById<FadingImageView>(R.id.vBackgroundImage).let {
            helper.applyMargins(it, 300, 0, 0, 0)
        }
    }
}
