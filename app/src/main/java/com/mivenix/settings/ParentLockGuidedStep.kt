/*
 * Shows the first parent-lock step of a leanback guided flow, choosing its guidance text and
 * actions by whether UserPrefs reports the lock as set. When it is set, both actions open
 * ParentsLockPasswordFragment with the clicked action id. Otherwise OK opens
 * SetPasswordGuidedStep, and Cancel hands control to the listener or closes the steps. The
 * never-ask checkbox appears only when callerName equals PlayerNativeActivity's simple name. It
 * sets a flag that OK and Cancel read first, to record the current member id in a JSON list kept
 * through PrefsHelper.
 */
package com.mivenix.settings

import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidanceStylist
import androidx.leanback.widget.GuidedAction

import com.google.gson.Gson
import com.mivenix.player.PlayerNativeActivity
import com.mivenix.tv.R
import app.device.PrefsHelper
import app.device.UserPrefs

/**
 * callerName and listener are both optional; with neither given, no never-ask option appears and
 * Cancel finishes the guided steps.
 */
class ParentLockGuidedStep(private val callerName : String? = null, private val listener: ParentLockListener? = null) : GuidedStepSupportFragment() {
    /**
     * Mirrors the never-ask checkbox and changes only when that action is clicked, so without the
     * box, or with it unchecked, addToNeverAskList stores nothing.
     */
    private var neverAsk : Boolean = false


    override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
        super.onCreateActions(actions, savedInstanceState)
        // Both this list and the guidance read the lock state separately at creation, so they
        // agree only if UserPrefs does not change in between.
        when {
            // Parents lock already set
            this.isParentsLockSet() -> {
                // Modify password
                GuidedAction.Builder(this.context).run {
                    id(ActionIds.getActionModifyPassword())
                    title(getString(R.string.parent_lock_guided_step_already_set_action_modify_password))
                }.build().also { actions.add(it) }
                // Close parents lock
                GuidedAction.Builder(this.context).run {
                    id(ActionIds.getActionCloseLock())
                    title(getString(R.string.parent_lock_guided_step_already_set_action_close_parents_lock))
                }.build().also { actions.add(it) }
            }
            else -> {
                // OK
                GuidedAction.Builder(this.context).run {
                    id(ActionIds.getActionOk())
                    title(getString(R.string.parent_lock_guided_step_action_ok))
                }.build().also { actions.add(it) }
                // Cancel
                GuidedAction.Builder(this.context).run {
                    id(ActionIds.getActionCancel())
                    title(getString(R.string.parent_lock_guided_step_action_cancel))
                }.build().also { actions.add(it) }
                // Never ask again, only offered when called from the player
                callerName?.also { caller ->
                    when {
                        // The caller must pass exactly the class's simple name; any other string,
                        // or null, leaves the checkbox out.
                        caller == PlayerNativeActivity::class.java.simpleName -> {
                            GuidedAction.Builder(this.context).run {
                                id(ActionIds.getActionNeverAsk())
                                title(getString(R.string.parent_lock_guided_step_under_18_never_ask))
                                checked(false)
                                // A check set id of -1 is leanback's checkbox set, so the action
                                // toggles on its own rather than acting as a radio choice.
                                checkSetId(-1)
                            }.build().also { actions.add(it) }
                        }
                    }
                }
            }
        }
    }

    override fun onCreateGuidance(savedInstanceState: Bundle?): GuidanceStylist.Guidance {
        // Both branches use the same title and icon and differ only in the description; context!!
        // assumes the fragment is attached when leanback asks for guidance.
        return when {
            // Parents lock already set
            this.isParentsLockSet() -> {
                val title = getString(R.string.set_parent_lock)
                val description = getString(R.string.parent_lock_guided_step_already_set_title)
                val icon = ContextCompat.getDrawable(this.context!!, R.drawable.restricted)
                GuidanceStylist.Guidance(title, description, "", icon)
            }
            else -> {
                val title = getString(R.string.set_parent_lock)
                val description = getString(R.string.parent_lock_guided_step_title)
                val icon = ContextCompat.getDrawable(this.context!!, R.drawable.restricted)
                GuidanceStylist.Guidance(title, description, "", icon)
            }
        }
    }

    override fun onGuidedActionClicked(action: GuidedAction?) {
        super.onGuidedActionClicked(action)
        action?.apply {
            when (this.id) {
                ActionIds.getActionOk() -> {
                    // The never-ask choice is saved before moving on, so it holds even if the user
                    // then leaves the password step.
                    addToNeverAskList()
                    val nextStep = SetPasswordGuidedStep()
                    GuidedStepSupportFragment.add(fragmentManager, nextStep)
                }
                ActionIds.getActionCancel() -> {
                    // Cancel also records the never-ask choice, so a checked box is kept whichever
                    // of OK or Cancel ends the step.
                    addToNeverAskList()
                    when {
                        // With a listener the caller handles the cancel, otherwise the steps are closed
                        listener != null -> listener.onCancel()
                        else -> this@ParentLockGuidedStep.finishGuidedStepSupportFragments()
                    }
                }
                ActionIds.getActionModifyPassword(), ActionIds.getActionCloseLock() -> {
                    // Both ids lead to the same fragment, which receives the clicked id to tell
                    // modify from close.
                    val nextStep = ParentsLockPasswordFragment(this.id)
                    GuidedStepSupportFragment.add(fragmentManager, nextStep)
                }
                ActionIds.getActionNeverAsk() -> {
                    // Copies the box's state after the click, so toggling it twice leaves the flag
                    // false.
                    neverAsk = action.isChecked
                }
            }
        }
    }

    /**
     * Reads UserPrefs on every call rather than caching, so each caller sees the value at that
     * moment.
     */
    fun isParentsLockSet(): Boolean {
        return UserPrefs.getInstance().isParentLock()
    }

    /**
     * Appends the current member id to the stored JSON list once; for example, stored ["a"] with
     * member "b" is saved as ["a","b"], while member "a" again saves nothing.
     */
    fun addToNeverAskList(){
        if(neverAsk){
            val currentMemberID = UserPrefs.getInstance().memberId
            val helper = PrefsHelper(context)

            // Reads the JSON string under memberListKey in the neverAskParentsLockMemberList
            // store.
            val storedValueString = helper.getValue(PrefsHelper.neverAskParentsLockMemberList, "string", PrefsHelper.memberListKey, null) as String

            val gson = Gson()
            val type = NeverAskListTypeToken().type
            // Gson returns null for an empty string, which the next check turns into a new list.
            var storedList:MutableList<String>? = gson.fromJson(storedValueString, type)

            // prevent duplicated item
            if(storedList.isNullOrEmpty() || storedList!!.indexOf(currentMemberID) == -1){
                if( storedList == null ){
                    storedList = mutableListOf()
                }
                storedList.add(currentMemberID)
                val newValues = gson.toJson(storedList)
                // The map holds just the list key, so only that entry of the store is written, as
                // a string.
                val updatedList = hashMapOf<String, Any?>()
                updatedList[PrefsHelper.memberListKey] = newValues
                helper.saveValues(PrefsHelper.neverAskParentsLockMemberList, updatedList, "string")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
