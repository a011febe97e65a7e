package com.mivenix.settings

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.leanback.app.f_2
import androidx.leanback.widget.p
import androidx.leanback.widget.q

import com.google.gson.Gson
import com.mivenix.player.PlayerNativeActivity
import com.mivenix.tv.R
import app.device.PrefsHelper
import app.device.UserPrefs

/**
 * Both parameters are optional. callerName only controls whether the never-ask action is offered,
 * and without a listener Cancel is handled locally.
 */
class ParentLockGuidedStep(private val callerName : String? = null, private val listener: ParentLockListener? = null) : f_2() {
    val viewCache = mutableMapOf<Int, View?>()
    /**
     * Copied from the never-ask action on each click. It takes effect only when OK or Cancel runs
     * addToNeverAskList.
     */
    private var neverAsk : Boolean = false


    override fun E(actions: MutableList<q>, savedInstanceState: Bundle?) {
        super.E(actions, savedInstanceState)
        // The action set is chosen once from the lock state at build time. Lock set offers modify
        // and close; otherwise it offers OK, Cancel and possibly never-ask.
        when {
            // Parents lock already set
            this.isParentsLockSet() -> {
                // Modify password
                q.a(this.context).run {
                    h(ActionIds.getActionModifyPassword())
                    k(getString(R.string.parent_lock_guided_step_already_set_action_modify_password))
                }.l().also { actions.add(it) }
                // Close parents lock
                q.a(this.context).run {
                    h(ActionIds.getActionCloseLock())
                    k(getString(R.string.parent_lock_guided_step_already_set_action_close_parents_lock))
                }.l().also { actions.add(it) }
            }
            else -> {
                // OK
                q.a(this.context).run {
                    h(ActionIds.getActionOk())
                    k(getString(R.string.parent_lock_guided_step_action_ok))
                }.l().also { actions.add(it) }
                // Cancel
                q.a(this.context).run {
                    h(ActionIds.getActionCancel())
                    k(getString(R.string.parent_lock_guided_step_action_cancel))
                }.l().also { actions.add(it) }
                // Never ask again, only offered when called from the player
                callerName?.also { caller ->
                    when {
                        // Exact string match on the simple class name, so the caller must pass
                        // PlayerNativeActivity::class.java.simpleName.
                        caller == PlayerNativeActivity::class.java.simpleName -> {
                            q.a(this.context).run {
                                h(ActionIds.getActionNeverAsk())
                                k(getString(R.string.parent_lock_guided_step_under_18_never_ask))
                                c(false)
                                b(-1)
                            }.l().also { actions.add(it) }
                        }
                    }
                }
            }
        }
    }

    override fun J(savedInstanceState: Bundle?): p.a {
        return when {
            // Parents lock already set
            this.isParentsLockSet() -> {
                val title = getString(R.string.set_parent_lock)
                val description = getString(R.string.parent_lock_guided_step_already_set_title)
                val icon = ContextCompat.getDrawable(this.context!!, R.drawable.restricted)
                p.a(title, description, "", icon)
            }
            else -> {
                val title = getString(R.string.set_parent_lock)
                val description = getString(R.string.parent_lock_guided_step_title)
                val icon = ContextCompat.getDrawable(this.context!!, R.drawable.restricted)
                p.a(title, description, "", icon)
            }
        }
    }

    override fun L(action: q?) {
        super.L(action)
        action?.apply {
            when (this.b()) {
                ActionIds.getActionOk() -> {
                    // The never-ask choice is saved before moving on, both here and on Cancel.
                    addToNeverAskList()
                    val nextStep = SetPasswordGuidedStep()
                    f_2.i(fragmentManager, nextStep)
                }
                ActionIds.getActionCancel() -> {
                    addToNeverAskList()
                    when {
                        // With a listener the caller handles the cancel, otherwise the steps are closed
                        listener != null -> listener.onCancel()
                        else -> this@ParentLockGuidedStep.p()
                    }
                }
                ActionIds.getActionModifyPassword(), ActionIds.getActionCloseLock() -> {
                    // The clicked id is passed on, so the next fragment receives modify or close
                    // as chosen.
                    val nextStep = ParentsLockPasswordFragment(this.b())
                    f_2.i(fragmentManager, nextStep)
                }
                ActionIds.getActionNeverAsk() -> {
                    // Only records the choice. Nothing is saved until OK or Cancel.
                    neverAsk = action.A()
                }
            }
        }
    }

    /**
     * Read fresh on each call; E and J each call it.
     */
    fun isParentsLockSet(): Boolean {
        return UserPrefs.getInstance().isParentLock()
    }

    /**
     * Does nothing unless never-ask was chosen. Adds the current member id to a JSON string list
     * in PrefsHelper. For example, with "[\"a\"]" stored, member "b" gives "[\"a\",\"b\"]", while
     * member "a" leaves it unchanged and nothing is written.
     */
    fun addToNeverAskList(){
        if(neverAsk){
            val currentMemberID = UserPrefs.getInstance().member_id
            val helper = PrefsHelper(context)

            val storedValueString = helper.getValue(PrefsHelper.neverAskParentsLockMemberList, "string", PrefsHelper.memberListKey, null) as String

            val gson = Gson()
            val type = NeverAskListTypeToken().type
            // Gson returns null for an empty string, which is handled below.
            var storedList:MutableList<String>? = gson.fromJson(storedValueString, type)

            // prevent duplicated item
            if(storedList.isNullOrEmpty() || storedList!!.indexOf(currentMemberID) == -1){
                if( storedList == null ){
                    storedList = mutableListOf()
                }
                storedList.add(currentMemberID)
                val newValues = gson.toJson(storedList)
                val updatedList = hashMapOf<String, Any?>()
                updatedList[PrefsHelper.memberListKey] = newValues
                // The whole list is rewritten as one JSON string under memberListKey.
                helper.saveValues(PrefsHelper.neverAskParentsLockMemberList, updatedList, "string")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
