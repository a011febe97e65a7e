/*
 * Asks for the existing four-digit parent-lock password, checks it with the server and reports a
 * match to the required ParentLockListener. The input and Submit actions work as in the
 * password-setting step: edits fill password, and Submit at exactly four characters calls
 * verifyPassword. The answer's status_code and verify flag choose between an error toast, a
 * wrong-password toast and onVerified(true). This step never calls onCancel.
 */
package com.mivenix.settings

import android.os.Bundle
import android.text.InputType
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidanceStylist
import androidx.leanback.widget.GuidedAction

import com.mivenix.tv.R
import com.belrenor.vdapi.model.VerifyParentsCode
import com.belrenor.vdapi.model.VerifyParentsCodeParse
import com.belrenor.vdapi.retrofit.manager.ApiController

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The listener is required here, unlike in the first step, because a verified password has no
 * other outlet.
 */
class VerifyPasswordGuidedStep(private val listener: ParentLockListener) : GuidedStepSupportFragment() {
    /**
     * Stays null until onGuidedActionEdited or onGuidedActionEditedAndProceed reports the input
     * action. Submitting while it is null does nothing and shows no toast.
     */
    private var password: String? = null

    /**
     * The input action comes first and Submit second, matching the password-setting step's layout.
     */
    override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
        super.onCreateActions(actions, savedInstanceState)
        // Inputting password
        GuidedAction.Builder(this.context).run {
            id(ActionIds.getActionPasswordInput())
            title(getString(R.string.parent_lock_guided_step_1_description) + getString(R.string.parent_lock_guided_step_1_description_4_words))
            description(getString(R.string.parent_lock_guided_step_1_password_hide))
            // The field starts empty and takes number input, and the edit callbacks read the
            // entered text from editDescription.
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
        // The guidance uses the input-password strings, so this screen reads as a check of the
        // existing code, not as setting a new one.
        val title = getString(R.string.parent_lock_guided_step_input_password_title)
        val description = getString(R.string.parent_lock_guided_step_input_password_description)
        val icon = ContextCompat.getDrawable(this.context!!, R.drawable.ic_lock_black_24dp)
        return GuidanceStylist.Guidance(title, description, "", icon)
    }

    override fun onGuidedActionClicked(action: GuidedAction?) {
        super.onGuidedActionClicked(action)
        when {
            action != null && action.id == ActionIds.getActionSubmit() -> password?.also {
                when {
                    // Only character count is checked: "12" gives the too-short toast, "12345" the
                    // too-long one, and "1234" calls verifyPassword.
                    it.length < 4 -> Toast.makeText(this.context, getString(R.string.parent_lock_guided_step_password_error_less_than_4), Toast.LENGTH_LONG).show()
                    it.length > 4 -> Toast.makeText(this.context, getString(R.string.parent_lock_guided_step_password_error_longer_than_4), Toast.LENGTH_LONG).show()
                    it.length == 4 -> verifyPassword()
                }
            }

        }
    }

    /**
     * Both onGuidedActionEdited and onGuidedActionEditedAndProceed copy the input text, so the
     * password is captured on either path before Submit is checked.
     */
    override fun onGuidedActionEdited(action: GuidedAction?) {
        when {
            action != null && action.id == ActionIds.getActionPasswordInput() -> password = action.editDescription.toString()
        }
    }

    override fun onGuidedActionEditedAndProceed(action: GuidedAction?): Long {
        when {
            action != null && action.id == ActionIds.getActionPasswordInput() -> password = action.editDescription.toString()
        }
        return super.onGuidedActionEditedAndProceed(action)
    }

    /**
     * Sends password as captured at Submit; the result comes back asynchronously through the
     * callback below.
     */
    fun verifyPassword() {
        /* Build parameter objects */
        val para = VerifyParentsCodeParse(password)
        /* Action method call */
        ApiController.getInstance().verifyParentsCode(this.context, para, object : Callback<VerifyParentsCode> {
            // Transport or parsing failures show the throwable's message and leave the step open
            // for another try.
            override fun onFailure(call: Call<VerifyParentsCode>, t: Throwable) {
                Toast.makeText(this@VerifyPasswordGuidedStep.context, t.message, Toast.LENGTH_LONG).show()
            }

            override fun onResponse(call: Call<VerifyParentsCode>, response: Response<VerifyParentsCode>) {
                // A step left before the answer has nothing to tell or verify.
                if (!isAdded) return
                // An unsuccessful HTTP status or a null body gives no toast and no listener call.
                when {
                    response.isSuccessful -> response.body()?.also {
                        when {
                            // A status_code of -1 must be checked first; only then does the verify
                            // flag decide the outcome.
                            it.status_code != -1 -> {// A status_code other than -1 is an error
                                Toast.makeText(this@VerifyPasswordGuidedStep.context, "Error!! " + it.message, Toast.LENGTH_LONG).show()
                            }
                            // onVerified only ever receives true, since a false verify falls to
                            // the else branch; the step does not close itself, so the listener
                            // decides what follows.
                            it.verify -> listener.onVerified(it.verify)
                            else -> Toast.makeText(this@VerifyPasswordGuidedStep.context, getString(R.string.parent_lock_guided_step_input_old_password_error), Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
        })
    }
}
