/*
 * Collects a new four-digit parent-lock password in a leanback guided step and asks the server to
 * turn the lock on. The edit callbacks copy the numeric input action's text into password. Submit
 * checks its length and, at exactly four characters, calls changeParentsLockStatus(true). The
 * server answer is shown as a toast. On success the profile is fetched again and all guided steps
 * close.
 */
package com.mivenix.settings

import android.os.Bundle
import android.text.InputType
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidanceStylist
import androidx.leanback.widget.GuidedAction

import com.mivenix.login.LoginHelper
import com.mivenix.tv.R
import com.belrenor.vdapi.model.ChangeParentsLockStatus
import com.belrenor.vdapi.model.ParentsLockStatusChangeResponse
import com.belrenor.vdapi.retrofit.manager.ApiController

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SetPasswordGuidedStep : GuidedStepSupportFragment() {
    /**
     * Stays null until an edit callback reports the input action, and Submit before that does
     * nothing.
     */
    private var password: String? = null

    /**
     * The input action comes first and Submit second, so the field sits above the button.
     */
    override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
        super.onCreateActions(actions, savedInstanceState)
        // Inputting password
        GuidedAction.Builder(this.context).run {
            id(ActionIds.getActionPasswordInput())
            // The title joins two strings with nothing between them, so any spacing must come from
            // the resources.
            title(getString(R.string.parent_lock_guided_step_1_description) + getString(R.string.parent_lock_guided_step_1_description_4_words))
             description(getString(R.string.parent_lock_guided_step_1_password_hide))
            // The field starts empty and takes number input; because descriptionEditable is set,
            // the description is the edited text, which the edit callbacks read through
            // editDescription.
            editDescription("")
            descriptionEditInputType(InputType.TYPE_CLASS_NUMBER)
            descriptionEditable(true)
        }.build().also { actions.add(it) }
        // Complete
        GuidedAction.Builder(this.context).run {
            id(ActionIds.getActionSubmit())
            title(getString(R.string.parent_lock_guided_step_1_complete))
        }.build().also { actions.add(it) }
    }

    override fun onCreateGuidance(savedInstanceState: Bundle?): GuidanceStylist.Guidance {
        val title = getString(R.string.parent_lock_guided_step_1_title)
        val description = getString(R.string.parent_lock_guided_step_1_guidance_description)
        val icon = ContextCompat.getDrawable(this.context!!, R.drawable.ic_lock_black_24dp)
        return GuidanceStylist.Guidance(title, description, "", icon)
    }

    override fun onGuidedActionClicked(action: GuidedAction?) {
        super.onGuidedActionClicked(action)
        when {
            // password?.also skips every check while no edit has been captured, so no toast
            // appears.
            action != null && action.id == ActionIds.getActionSubmit() -> password?.also {
                when {
                    // The checks compare character count only: "123" gives the too-short toast,
                    // "12345" the too-long one, and "1234" sends the request.
                    it.length < 4 -> Toast.makeText(this.context, getString(R.string.parent_lock_guided_step_password_error_less_than_4), Toast.LENGTH_LONG).show()
                    it.length > 4 -> Toast.makeText(this.context, getString(R.string.parent_lock_guided_step_password_error_longer_than_4), Toast.LENGTH_LONG).show()
                    it.length == 4 -> changeParentsLockStatus(true)
                }
            }

        }
    }

    /**
     * Copies the field on a plain edit, so Submit sees the latest text even when the user does not
     * press proceed.
     */
    override fun onGuidedActionEdited(action: GuidedAction?) {
        when {
            action != null && action.id == ActionIds.getActionPasswordInput() -> password = action.editDescription.toString()
        }
    }

    /**
     * The proceed path copies the text the same way, then returns super's result so leanback keeps
     * its default next step.
     */
    override fun onGuidedActionEditedAndProceed(action: GuidedAction?): Long {
        when {
            action != null && action.id == ActionIds.getActionPasswordInput() -> password = action.editDescription.toString()
        }
        return super.onGuidedActionEditedAndProceed(action)
    }

    /**
     * Sends the given status with password as it stands now; the answer arrives later in the
     * callback, not in this call.
     */
    fun changeParentsLockStatus(status: Boolean) {
        /* Build parameter objects */
        val para = ChangeParentsLockStatus(status, password)
        /* Action method call */
        ApiController.getInstance().changeParentsLockStatus(this.context, para, object : Callback<ParentsLockStatusChangeResponse> {
            // Network and conversion failures show the throwable's message as a long toast.
            override fun onFailure(call: Call<ParentsLockStatusChangeResponse>, t: Throwable) {
                Toast.makeText(this@SetPasswordGuidedStep.context, t.message, Toast.LENGTH_LONG).show()
            }

            override fun onResponse(call: Call<ParentsLockStatusChangeResponse>, response: Response<ParentsLockStatusChangeResponse>) {
                // A step left before the answer has nothing to tell or close.
                if (!isAdded) return
                // An unsuccessful HTTP status or a null body leaves the step open with no message.
                when {
                    response.isSuccessful -> response.body()?.also {
                        when {
                            it.status_code != -1 -> {// A status_code other than -1 is an error
                                Toast.makeText(this@SetPasswordGuidedStep.context, "Error!! " + it.message, Toast.LENGTH_LONG).show()
                            }
                            // Only with status_code -1 does this run: a non-null updated_at counts
                            // as success, and a null one shows the modify-failed toast.
                            it.updated_at != null -> {
                                Toast.makeText(this@SetPasswordGuidedStep.context, getString(R.string.parent_lock_guided_step_1_success), Toast.LENGTH_LONG).show()
                                // The profile is reloaded only on this success path, for the
                                // stored lock state; the steps close, so its answer shows none again.
                                LoginHelper.fetchProfile(this@SetPasswordGuidedStep.context, null)
                                finishGuidedStepSupportFragments()
                            }
                            else -> Toast.makeText(this@SetPasswordGuidedStep.context, getString(R.string.parent_lock_guided_step_modify_failed), Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
        })
    }
}
