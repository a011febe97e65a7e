/*
 * Shows the parental lock guided steps and reports the outcome back to the caller. onCreate reads
 * the From extra and the intent action first, because every later branch depends on them. When the
 * caller is PlayerNativeActivity, the action picks the root step, either verifying a password or
 * setting one, and any other action adds no step. Any other caller goes to openLogin instead.
 * Results come back with RESULT_OK in both cases and are told apart by the Result or
 * userClickCancelOrBack extra.
 */
package com.mivenix.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.leanback.app.GuidedStepSupportFragment
import com.mivenix.NewVidol.View.BasicFragmentActivity
import com.mivenix.login.LoginHelper
import com.mivenix.player.PlayerNativeActivity
import com.belrenor.vdapi.retrofit.manager.ApiController

class ParentsLockGuidedStepActivity: BasicFragmentActivity() {
    /**
     * Extra keys and intent action names shared with callers that start this activity and read its
     * result.
     */
    companion object Extras {
        public var fromExtraKey = "From"
        public var resultExtraKey = "Result"
        public var cancelExtraKey = "userClickCancelOrBack"
        public var inputPasswordAction = "inputPassword"
        public var setPasswordAction = "setPassword"
    }

    private var stepFragment: ParentLockGuidedStep? = null
    private var inputFragment: VerifyPasswordGuidedStep? = null
    private var apiController: ApiController? = null
    private var fromSource : String? = null
    private var action: String? = null

    /**
     * Passed to both step fragments. Results are sent back only when the caller is
     * PlayerNativeActivity; otherwise both callbacks leave the activity open.
     */
    private val stepListener = object : ParentLockListener {
        override fun onCancel() {
            finishWithCancel()
        }

        override fun onVerified(result: Boolean) {
            version_check@ if (fromSource != null
                    && fromSource == PlayerNativeActivity::class.java.simpleName) {
                val data = Intent()
                data.putExtra(resultExtraKey, result)
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }

    }

    /**
     * The activity is passed as both arguments.
     */
    fun openLogin() {
        LoginHelper.fetchProfile(this, this)
    }

    fun showStepFragment() {
        stepFragment = ParentLockGuidedStep()
        // Replaces any earlier stepFragment reference; unlike onCreate, no source or listener is
        // passed to the new step.
        GuidedStepSupportFragment.addAsRoot(this, stepFragment!!, android.R.id.content)
    }

    fun initApiController() {
        if (apiController == null) {
            apiController = ApiController.getInstance()
        }
    }

    /**
     * The shown step adds to its never-ask list before the cancel result is set; super then
     * handles the back press as usual.
     */
    override fun onBackPressed() {
        stepFragment?.addToNeverAskList()
        finishWithCancel()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readIntentExtras()
        initApiController()

        version_check@if (fromSource != null
                && fromSource == PlayerNativeActivity::class.java.simpleName) {
            when (action) {
                inputPasswordAction -> {
                    inputFragment = VerifyPasswordGuidedStep(stepListener)
                    GuidedStepSupportFragment.addAsRoot(this, inputFragment!!, android.R.id.content)
                }
                setPasswordAction -> {
                    stepFragment = ParentLockGuidedStep(fromSource, stepListener)
                    GuidedStepSupportFragment.addAsRoot(this, stepFragment!!, android.R.id.content)
                }
            }
        } else {
            openLogin()
        }
    }

    /**
     * Each field keeps its previous value when the extra or action is missing.
     */
    fun readIntentExtras() {
        if (intent != null) {
            if (intent.getStringExtra(fromExtraKey) != null) {
                fromSource = intent.getStringExtra(fromExtraKey)
            }
            if (intent.action != null) {
                action = intent.action
            }
        }
    }

    /**
     * Does nothing unless the caller is PlayerNativeActivity, so for other callers the activity
     * stays open.
     */
    fun finishWithCancel() {
        if (fromSource != null && fromSource == PlayerNativeActivity::class.java.simpleName) {
            val data = Intent()
            data.putExtra(cancelExtraKey, true)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }
}
