/*
 * Shows a contact screen with two tappable blocks and opens a different screen for each one.
 * onCreate inflates activity_contact_us, sizes the logo, icon, blocks and their titles through one
 * ScaleHelper, then registers the activity as the click listener of both blocks. onClick tells
 * which block was tapped and starts AboutBoxActivity or CooperationActivity through DeviceUtils.
 */
package com.mivenix.NewVidol.View.Settings

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.device.DeviceUtils
import app.resources.color.ViewIds
import app.ui.animation.ScaleHelper
import com.mivenix.NewVidol.View.BasicActivity
import com.mivenix.settings.AboutBoxActivity
import com.mivenix.tv.R

class ContactUsActivity : BasicActivity(), View.OnClickListener {

    private val className = javaClass.simpleName

    /**
     * A single ScaleHelper built from this activity handles every view. The logo and the contact
     * icon get explicit numeric arguments, the two block containers get 10 through applyMarginAll,
     * and the inner logos and titles are passed with no numbers.
     */
    fun setupLayout() {
        val scaleHelper = ScaleHelper(this)

        // Logo
        val logo = findViewById<ImageView>(ViewIds.vLogo)
        scaleHelper.resizeAndApplyMargins(logo, 30, 30, 0, 0)

        // Contact icon
        val contactUsIcon = findViewById<ImageView>(ViewIds.vContactUsIcon)
        scaleHelper.resizeAndApplyMargins(contactUsIcon, 0, 30, 40, 0)

        // Contact-Us block
        val contactUs = findViewById<ConstraintLayout>(ViewIds.vContactUs)
        scaleHelper.resizeLayoutParams(contactUs)
        scaleHelper.applyMarginAll(contactUs, 10)

        val contactUsLogo = findViewById<ImageView>(ViewIds.vContactUsLogo)
        scaleHelper.resizeLayoutParams(contactUsLogo)

        val contactUsTitle = findViewById<TextView>(ViewIds.vContactUsTitle)
        scaleHelper.scaleTextSize(contactUsTitle)

        // Cooperation block
        val cooperation = findViewById<ConstraintLayout>(ViewIds.vCooperation)
        scaleHelper.resizeLayoutParams(cooperation)
        scaleHelper.applyMarginAll(cooperation, 10)

        val cooperationLogo = findViewById<ImageView>(ViewIds.vCooperationLogo)
        scaleHelper.resizeLayoutParams(cooperationLogo)

        val cooperationTitle = findViewById<TextView>(ViewIds.vCooperationTitle)
        scaleHelper.scaleTextSize(cooperationTitle)

    }

    fun setClickListeners() {
        findViewById<ConstraintLayout>(ViewIds.vContactUs).setOnClickListener(this)
        findViewById<ConstraintLayout>(ViewIds.vCooperation).setOnClickListener(this)
    }

    /**
     * setContentView must run before setupLayout and setClickListeners, because both look views up
     * by id in the layout it inflates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)
        setupLayout()
        setClickListeners()
    }

    /**
     * The clicked view is matched by comparing it with each block looked up again by id. A null
     * view or any other view matches neither branch, so the tap does nothing.
     */
    override fun onClick(view: View?) {
        if(view == findViewById<ConstraintLayout>(ViewIds.vContactUs)) DeviceUtils.startActivity(this, AboutBoxActivity::class.java)
        else if (view == findViewById<ConstraintLayout>(ViewIds.vCooperation)) DeviceUtils.startActivity(this, CooperationActivity::class.java)
    }

    override fun onResume() {
        super.onResume()
    }

}
