/*
 * A leanback guided step that asks for the parental lock code and then either changes the code or
 * turns the lock off, depending on the action id given to the constructor. The edit callbacks copy
 * typed text into oldPassword and newPassword. Pressing submit checks their lengths and then calls
 * the matching API. On a success response the steps close, and turning the lock off also drops the
 * member from the stored never-ask list. Errors and results are reported only through toasts.
 */
package com.mivenix.settings

import android.os.Bundle
import android.text.InputType
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidanceStylist
import androidx.leanback.widget.GuidedAction
import app.device.PrefsHelper
import app.device.UserPrefs
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mivenix.login.LoginHelper
import com.mivenix.tv.R
import com.belrenor.vdapi.model.ChangeParentsLockStatus
import com.belrenor.vdapi.model.ModifyParentsCode
import com.belrenor.vdapi.model.ParentsLockStatusChangeResponse
import com.belrenor.vdapi.retrofit.manager.ApiController
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ParentsLockPasswordFragment(parentLockActionId: Long) : GuidedStepSupportFragment() {
    /**
     * Compared with the modify-password and close-lock ids; any other id gets the default title
     * and a submit that sends nothing.
     */
    private val mode: Long = parentLockActionId
    /**
     * Both stay null until the user edits the matching field. newPassword is only ever set in
     * modify mode, since only that mode adds its field.
     */
    private var oldPassword: String? = null
    private var newPassword: String? = null

    /**
     * The old password is stored under actionBack and the new one under actionRetry, and
     * onGuidedActionEditedAndProceed and onGuidedActionEdited read them back by these ids. The
     * submit action is always added last.
     */
    override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
        super.onCreateActions(actions, savedInstanceState)
        // One builder variable is reassigned for each action, so each build() uses only the
        // settings made since the last new Builder.
        var action = GuidedAction.Builder(context)
        action.id(ActionIds.getActionBack())
        action.title(getString(R.string.parent_lock_guided_step_input_old_password_title))
        action.description(getString(R.string.parent_lock_guided_step_1_password_hide))
        action.editDescription("")
        action.descriptionEditInputType(InputType.TYPE_CLASS_NUMBER)
        action.descriptionEditable(true)
        actions.add(action.build())

        // Close-lock mode skips this field, leaving only the old-code field and submit.
        if (mode == ActionIds.getActionModifyPassword()) {
            action = GuidedAction.Builder(context)
            action.id(ActionIds.getActionRetry())
            action.title(getString(R.string.parent_lock_guided_step_input_new_password_title))
            action.description(getString(R.string.parent_lock_guided_step_1_password_hide))
            action.editDescription("")
            action.descriptionEditInputType(InputType.TYPE_CLASS_NUMBER)
            action.descriptionEditable(true)
            actions.add(action.build())

        }

        run {
            action = GuidedAction.Builder(context)
            action.id(ActionIds.getActionSubmit())
            action.title(getString(R.string.parent_lock_guided_step_1_complete))
            actions.add(action.build())
        }

    }
    override fun onCreateGuidance(savedInstanceState: Bundle?): GuidanceStylist.Guidance {
        val title = when (mode) {
            ActionIds.getActionModifyPassword() ->
                getString(R.string.parent_lock_guided_step_already_set_action_modify_password)
            ActionIds.getActionCloseLock() ->
                getString(R.string.parent_lock_guided_step_already_set_action_close_parents_lock)
            else ->
                getString(R.string.parent_lock_guided_step_1_title)
        }
        // The description always asks for the old code, whatever the mode.
        val description = getString(R.string.parent_lock_guided_step_input_old_password_title)
        // Throws if the fragment is no longer attached, because context is forced non-null.
        val drawable = ContextCompat.getDrawable(context!!, R.drawable.ic_lock_black_24dp)
        return GuidanceStylist.Guidance(title, description, "", drawable)
    }

    override fun onGuidedActionClicked(action: GuidedAction?) {
        super.onGuidedActionClicked(action)
        action?.let {
            if (it.id == ActionIds.getActionSubmit()) {
                // In modify mode nothing happens unless both fields hold text. Each length check
                // then runs on its own, so old 123 with new 12345 shows two toasts and sends no
                // request.
                if (mode == ActionIds.getActionModifyPassword()) {
                    if (oldPassword != null
                            && oldPassword!!.isNotEmpty()
                            && newPassword != null
                            && newPassword!!.isNotEmpty()) {
                        if (oldPassword!!.length < 4) {
                            Toast.makeText(context,
                                    getString(R.string.parent_lock_guided_step_old_password_error_less_than_4), Toast.LENGTH_LONG).show()
                        }
                        if (oldPassword!!.length > 4) {
                            Toast.makeText(context,
                                    getString(R.string.parent_lock_guided_step_old_password_error_longer_than_4), Toast.LENGTH_LONG).show()
                        }
                        if (newPassword!!.length < 4) {
                            Toast.makeText(context,
                                    getString(R.string.parent_lock_guided_step_new_password_error_less_than_4), Toast.LENGTH_LONG).show()
                        }

                        if (newPassword!!.length > 4) {
                            Toast.makeText(context,
                                    getString(R.string.parent_lock_guided_step_new_password_error_longer_than_4), Toast.LENGTH_LONG).show()
                        }

                        // The request goes out only when both codes are exactly four characters.
                        if (oldPassword!!.length == 4 && newPassword!!.length == 4) {
                            modifyPassword()
                        }


                    }
                } else if (mode == ActionIds.getActionCloseLock()) {
                    // Unlike modify mode, an empty old code is not skipped: it has length 0 and
                    // shows the too-short toast.
                    if (oldPassword != null) {
                        if (oldPassword!!.length < 4) {
                            Toast.makeText(context,
                                    getString(R.string.parent_lock_guided_step_old_password_error_less_than_4), Toast.LENGTH_LONG).show()
                        } else if (oldPassword!!.length > 4) {
                            Toast.makeText(context,
                                    getString(R.string.parent_lock_guided_step_old_password_error_longer_than_4), Toast.LENGTH_LONG).show()
                        } else if (oldPassword!!.length == 4) {
                            changeParentsLockStatus(false)
                        }
                    }

                }
            }

            when (it.id) {
                ActionIds.getActionSubmit() -> { }
            }
        }

    }


    /**
     * Stores the typed text by field id before returning the parent's result, so a later submit
     * click sees the latest input.
     */
    override fun onGuidedActionEditedAndProceed(action: GuidedAction?): Long {
        action?.let {
            when(action.id) {
                ActionIds.getActionBack() -> oldPassword = action.editDescription.toString()
                ActionIds.getActionRetry() -> newPassword = action.editDescription.toString()
            }
        }
        return super.onGuidedActionEditedAndProceed(action)
    }

    /**
     * Same id mapping as onGuidedActionEditedAndProceed, so whichever of the two runs, the typed
     * text lands in the matching field.
     */
    override fun onGuidedActionEdited(action: GuidedAction?) {
        action?.let {
            when(action.id) {
                ActionIds.getActionBack() -> oldPassword = action.editDescription.toString()
                ActionIds.getActionRetry() -> newPassword = action.editDescription.toString()
            }
        }
    }


    /**
     * Sends the wanted lock state with the old code; this class calls it only with false, to turn
     * the lock off.
     */
    fun changeParentsLockStatus(turnStatueOn: Boolean) {
        ApiController.getInstance().changeParentsLockStatus(context, ChangeParentsLockStatus(turnStatueOn, oldPassword), object : Callback<ParentsLockStatusChangeResponse> {
            override fun onResponse(call: Call<ParentsLockStatusChangeResponse>, response: Response<ParentsLockStatusChangeResponse>) {
                // An unsuccessful HTTP status or an empty body shows nothing to the user.
                if (response.isSuccessful) {
                    val object_ = response.body()
                    object_?.let {
                        // A status_code of -1 is treated as success; any other code shows the
                        // server's message.
                        if (it.status_code != -1) {
                            Toast.makeText(context, "Error!! " + it.message, Toast.LENGTH_LONG).show()
                        } else {
                            // Even with status -1, a missing updated_at is reported as a failure.
                            if (it.updated_at != null) {
                                Toast.makeText(context,
                                        getString(R.string.parent_lock_guided_step_close_success), Toast.LENGTH_LONG).show()
                                // Once the lock is off, the current member is dropped from the
                                // never-ask list; the profile is reloaded for the stored lock
                                // state, and the steps close, so its answer shows none again.
                                removeFromNeverAskList()
                                LoginHelper.fetchProfile(context, null)
                                finishGuidedStepSupportFragments()

                            } else {
                                Toast.makeText(context,
                                        getString(R.string.parent_lock_guided_step_modify_failed), Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                }
            }

            // Network or parse failures show the throwable's message.
            override fun onFailure(call: Call<ParentsLockStatusChangeResponse>, t: Throwable) {
                Toast.makeText(context, t.message, Toast.LENGTH_LONG).show()
            }
        })
    }

    fun modifyPassword() {
        // Sent with true, the new code and the old code, in that order; the response is checked
        // the same way as in changeParentsLockStatus.
        ApiController.getInstance().modifyParentsCode(context, ModifyParentsCode(true, newPassword, oldPassword), object : Callback<ParentsLockStatusChangeResponse> {
            override fun onResponse(call: Call<ParentsLockStatusChangeResponse>, response: Response<ParentsLockStatusChangeResponse>) {
                if (response.isSuccessful) {
                    val object_ = response.body()
                    object_?.let {
                        if (it.status_code != -1) {
                            Toast.makeText(context, "Error!! " + it.message, Toast.LENGTH_LONG).show()
                        } else {
                            if (it.updated_at != null) {
                                Toast.makeText(context,
                                        getString(R.string.parent_lock_guided_step_modify_success), Toast.LENGTH_LONG).show()

                                // A changed code leaves the never-ask list as it is, unlike
                                // turning the lock off.
                                finishGuidedStepSupportFragments()
                            } else {
                                Toast.makeText(context,
                                        getString(R.string.parent_lock_guided_step_modify_failed), Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                }
            }

            override fun onFailure(call: Call<ParentsLockStatusChangeResponse>, t: Throwable) {
                Toast.makeText(context, t.message, Toast.LENGTH_LONG).show()
            }
        })
    }
    /**
     * The list is kept as a JSON array of member ids under one preferences key. For example,
     * stored ["a","b"] with member b gives index 1, and ["a"] is written back under the same key.
     */
    fun removeFromNeverAskList() {
        val memberId = UserPrefs.getInstance().memberId
        val mPrefsHelper = PrefsHelper(context)

        val neverAskList = mPrefsHelper.getValue(PrefsHelper.neverAskParentsLockMemberList, "string", PrefsHelper.memberListKey, null) as String
        val listType: Type = object : TypeToken<MutableList<String?>?>() {}.type


        val gson = Gson()
        // A null result from Gson leaves preferences unchanged.
        var list = gson.fromJson<MutableList<String>>(neverAskList, listType)
        if (list != null) {
            val index = list.indexOf(memberId)
            if (index == -1) {
                //找不到只有一種可能,就是,already remove from list or never been set
                //no nned to remove
                return
            }
            // remove drops only the first match, so an id stored twice would still be listed once.
            list.remove(memberId)
            // The shortened list is serialized back to JSON and saved as the only entry under
            // memberListKey.
            val jsonString = gson.toJson(list)
            val values = hashMapOf<String, Any>()
            values[PrefsHelper.memberListKey] = jsonString
            mPrefsHelper.saveValues(PrefsHelper.neverAskParentsLockMemberList, values, "string")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
