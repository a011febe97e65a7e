/*
 * Settings screen with four blocks: login or logout, payment, payment history and parents lock.
 * onCreate inflates activity_user_settings, scales the blocks through ScaleHelper and makes the
 * activity their click listener. Each onResume calls refreshLoginState, which uses the access
 * token in UserPrefs to choose the login label and whether the history and lock blocks are shown.
 * A tap on the login block either asks for logout confirmation in a CustomDialogFragment or opens
 * LoginSelectActivity. The other blocks start their screens through DeviceUtils.
 */
package com.mivenix.NewVidol.View.Settings

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.callback.DialogActionListener
import app.device.DeviceUtils
import app.device.UserPrefs
import app.dialog.ui.CustomDialogFragment
import app.resources.color.ViewIds
import app.slideshow.config.content.ItemInfo
import app.ui.animation.ScaleHelper
import com.mivenix.NewVidol.View.BasicActivity
import com.mivenix.activity.PayKitActivity
import com.mivenix.activity.PayKitHistoryActivity
import com.mivenix.login.LoginSelectActivity
import com.mivenix.settings.ParentsLockGuidedStepActivity
import com.mivenix.tv.R

class UserSettings() : BasicActivity() , View.OnClickListener {

    private val className = javaClass.simpleName

    /**
     * Handles the title and the four blocks in the same way: each container gets
     * resizeLayoutParams plus a margin of 10 on all sides, its logo gets resizeLayoutParams and
     * its title gets scaleTextSize.
     */
    fun setupLayout() {
        val scaleHelper = ScaleHelper(this)

        // Logo
        val logo = findViewById<ImageView>(ViewIds.vLogo)
        scaleHelper.resizeAndApplyMargins(logo, 30, 30, 0, 0)

        // Settings icon
        val settingsIcon = findViewById<ImageView>(ViewIds.vSettingsIcon)
        scaleHelper.resizeAndApplyMargins(settingsIcon, 0, 30, 40, 0)

        // Title of settings
        val title = findViewById<TextView>(ViewIds.vSettingsTitle)
        scaleHelper.applyMargins(title, 0, 0, 20, 0)
        scaleHelper.scaleTextSize(title)

        // Login button
        val vLoginConstraint = findViewById<ConstraintLayout>(ViewIds.vLogin)
        scaleHelper.resizeLayoutParams(vLoginConstraint)
        scaleHelper.applyMarginAll(vLoginConstraint, 10)

        val vLoginLogoImage = findViewById<ImageView>(ViewIds.vLoginLogo)
        scaleHelper.resizeLayoutParams(vLoginLogoImage)

        val vLoginTitleText = findViewById<TextView>(ViewIds.vLoginTitle)
        scaleHelper.scaleTextSize(vLoginTitleText)

        // Payment button
        val vPaymentConstraint = findViewById<ConstraintLayout>(ViewIds.vPayment)
        scaleHelper.resizeLayoutParams(vPaymentConstraint)
        scaleHelper.applyMarginAll(vPaymentConstraint, 10)

        val vPaymentLogoImage = findViewById<ImageView>(ViewIds.vPaymentLogo)
        scaleHelper.resizeLayoutParams(vPaymentLogoImage)

        val vPaymentTitleText = findViewById<TextView>(ViewIds.vPaymentTitle)
        scaleHelper.scaleTextSize(vPaymentTitleText)

        // Payment history button
        val vPaymentHistoryConstraint = findViewById<ConstraintLayout>(ViewIds.vPaymentHistory)
        scaleHelper.resizeLayoutParams(vPaymentHistoryConstraint)
        scaleHelper.applyMarginAll(vPaymentHistoryConstraint, 10)

        val vPaymentHistoryLogoImage = findViewById<ImageView>(ViewIds.vPaymentHistoryLogo)
        scaleHelper.resizeLayoutParams(vPaymentHistoryLogoImage)

        val vPaymentHistoryTitleText = findViewById<TextView>(ViewIds.vPaymentHistoryTitle)
        scaleHelper.scaleTextSize(vPaymentHistoryTitleText)

        // Set parent's lock button
        val vSetParentsLockConstraint = findViewById<ConstraintLayout>(ViewIds.vSetParentsLock)
        scaleHelper.resizeLayoutParams(vSetParentsLockConstraint)
        scaleHelper.applyMarginAll(vSetParentsLockConstraint, 10)

        val vSetParentsLockLogoImage = findViewById<ImageView>(ViewIds.vSetParentsLockLogo)
        scaleHelper.resizeLayoutParams(vSetParentsLockLogoImage)

        val vSetParentsLockTitleText = findViewById<TextView>(ViewIds.vSetParentsLockTitle)
        scaleHelper.scaleTextSize(vSetParentsLockTitleText)
    }

    /**
     * Makes the screen match the stored login state. Without a token, the history and lock blocks
     * are GONE and the label reads login. With a token, both are shown and the label reads logout,
     * then history is hidden again when Bandott is enabled. Example: token present and Bandott on
     * gives a visible lock block and a GONE history block.
     */
    fun refreshLoginState() {
        if (!UserPrefs.getInstance().hasAccessToken()) {
            findViewById<ConstraintLayout>(ViewIds.vPaymentHistory).visibility = View.GONE
            findViewById<ConstraintLayout>(ViewIds.vSetParentsLock).visibility = View.GONE
            findViewById<TextView>(ViewIds.vLoginTitle).text = this.getString(R.string.login)
        } else {
            findViewById<ConstraintLayout>(ViewIds.vPaymentHistory).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(ViewIds.vSetParentsLock).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.vLoginTitle).text = this.getString(R.string.logout)

            // This check runs after history was set VISIBLE, so on this path GONE is the value
            // that remains.
            val isBandottEnabled: Boolean = DeviceUtils.isBandottEnabled()

            if (isBandottEnabled) findViewById<ConstraintLayout>(ViewIds.vPaymentHistory).visibility = View.GONE

        }
    }

    /**
     * All four blocks share this activity as their listener. History and lock can only be tapped
     * while refreshLoginState leaves them visible, which needs a token.
     */
    fun setClickListeners() {
        findViewById<ConstraintLayout>(ViewIds.vLogin).setOnClickListener(this)
        findViewById<ConstraintLayout>(ViewIds.vPayment).setOnClickListener(this)
        findViewById<ConstraintLayout>(ViewIds.vPaymentHistory).setOnClickListener(this)
        findViewById<ConstraintLayout>(ViewIds.vSetParentsLock).setOnClickListener(this)
    }

    /**
     * refreshLoginState is not called here. onResume always follows onCreate, so the first refresh
     * happens there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_settings)
        setupLayout()
        setClickListeners()
    }

    override fun onClick(view: View?) {

        // The same block either logs out or logs in, depending on whether UserPrefs holds an
        // access token at the moment of the tap.
        if(view == findViewById<ConstraintLayout>(ViewIds.vLogin)) {
            if(UserPrefs.getInstance().hasAccessToken())
            {
                // The builder is used as ItemInfo.ItemInfoBuilder itself, not as a new instance,
                // and create() is called before the setters. The item's slots carry resource
                // strings: imageUrl gets the logout text, title gets the confirmation question,
                // subtitle gets yes and link gets no.
                val logoutItemBuilder = ItemInfo.ItemInfoBuilder
                logoutItemBuilder.create()
                logoutItemBuilder.withImageUrl(this.getString(R.string.logout))
                logoutItemBuilder.withTitle(this.getString(R.string.continue_to_logout))
                logoutItemBuilder.withSubtitle(getString(R.string.yes))
                logoutItemBuilder.withLink(getString(R.string.no))
                val logoutItem = logoutItemBuilder.build()
                val logoutDialog = CustomDialogFragment()
                logoutDialog.setItem(logoutItem)
                // Only the positive action is handled here. It clears UserPrefs and refreshes at
                // once, so the blocks and the label switch to the logged-out state.
                // this@UserSettings is needed because a bare this would be the listener object.
                logoutDialog.setListener(object : DialogActionListener {
                    override fun onPositiveClick() {
                        UserPrefs.getInstance().clear()
                        this@UserSettings.refreshLoginState()
                    }
                })

                logoutDialog.show(this.supportFragmentManager, "logoutDialog")


            }else{
                // No token, so the login flow opens. When the user comes back, onResume refreshes
                // the label and the blocks.
                DeviceUtils.startActivity(this, LoginSelectActivity::class.java)

            }
        } else if (view ==  findViewById<ConstraintLayout>(ViewIds.vPayment)) DeviceUtils.startActivity(this, PayKitActivity::class.java)
        else if (view == findViewById<ConstraintLayout>(ViewIds.vPaymentHistory)) DeviceUtils.startActivity(this, PayKitHistoryActivity::class.java)
        else if (view == findViewById<ConstraintLayout>(ViewIds.vSetParentsLock)) DeviceUtils.startActivity(this, ParentsLockGuidedStepActivity::class.java)
    }

    /**
     * Runs on first display and after returning from the login or other screens, so the view
     * always reflects the current token.
     */
    override fun onResume() {
        super.onResume()
        refreshLoginState()
    }
}
