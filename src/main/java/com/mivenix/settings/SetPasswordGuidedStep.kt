package com.mivenix.settings

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.leanback.app.f_2
import androidx.leanback.widget.p
import androidx.leanback.widget.q

import com.mivenix.login.LoginHelper
import com.mivenix.tv.R
import com.belrenor.vdapi.model.ChangeParentsLockStatus
import com.belrenor.vdapi.model.ParentsLockStatusChangeResponse
import com.belrenor.vdapi.retrofit.manager.ApiController

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Turns the parent lock on with a new 4-character password, using the same input rules as
 * VerifyPasswordGuidedStep.
 */
class SetPasswordGuidedStep : f_2() {
    val viewCache = mutableMapOf<Int, View?>()
    private var password: String? = null

    override fun E(actions: MutableList<q>, savedInstanceState: Bundle?) {
        super.E(actions, savedInstanceState)
        // Inputting password
        q.a(this.context).run {
            h(ActionIds.getActionPasswordInput())
            k(getString(R.string.parent_lock_guided_step_1_description) + getString(R.string.parent_lock_guided_step_1_description_4_words))
             d(getString(R.string.parent_lock_guided_step_1_password_hide))
            g("")
            // The same value that VerifyPasswordGuidedStep uses for its input action; both steps
            // build this action identically.
            e(0x00000002)
            f(true)
        }.l().also { actions.add(it) }
        // Complete
        q.a(this.context).run {
            h(ActionIds.getActionSubmit())
            k(getString(R.string.parent_lock_guided_step_1_complete))
        }.l().also { actions.add(it) }
    }

    override fun J(savedInstanceState: Bundle?): p.a {
        val title = getString(R.string.parent_lock_guided_step_1_title)
        val description = getString(R.string.parent_lock_guided_step_1_guidance_description)
        val icon = ContextCompat.getDrawable(this.context!!, R.drawable.ic_lock_black_24dp)
        return p.a(title, description, "", icon)
    }

    override fun L(action: q?) {
        super.L(action)
        when {
            // A null password means no input has been recorded, so Submit is ignored.
            action != null && action.b() == ActionIds.getActionSubmit() -> password?.also {
                when {
                    it.length < 4 -> Toast.makeText(this.context, getString(R.string.parent_lock_guided_step_password_error_less_than_4), Toast.LENGTH_LONG).show()
                    it.length > 4 -> Toast.makeText(this.context, getString(R.string.parent_lock_guided_step_password_error_longer_than_4), Toast.LENGTH_LONG).show()
                    // This is the only caller, so the status sent is always true.
                    it.length == 4 -> changeParentsLockStatus(true)
                }
            }

        }
    }

    override fun M(action: q?) {
        when {
            action != null && action.b() == ActionIds.getActionPasswordInput() -> password = action.n().toString()
        }
    }

    override fun O(action: q?): Long {
        when {
            action != null && action.b() == ActionIds.getActionPasswordInput() -> password = action.n().toString()
        }
        return super.O(action)
    }

    fun changeParentsLockStatus(status: Boolean) {
        /* Build parameter objects */
        val para = ChangeParentsLockStatus(status, password)
        /* Action method call */
        ApiController.getInstance().changeParentsLockStatus(this.context, para, object : Callback<ParentsLockStatusChangeResponse> {
            override fun onFailure(call: Call<ParentsLockStatusChangeResponse>, t: Throwable) {
                Toast.makeText(this@SetPasswordGuidedStep.context, t.message, Toast.LENGTH_LONG).show()
            }

            override fun onResponse(call: Call<ParentsLockStatusChangeResponse>, response: Response<ParentsLockStatusChangeResponse>) {
                when {
                    response.isSuccessful -> response.body()?.also {
                        when {
                            // Error responses keep the step as it is, so the user can submit
                            // again.
                            it.status_code != -1 -> {// A status_code other than -1 is an error
                                Toast.makeText(this@SetPasswordGuidedStep.context, "Error!! " + it.message, Toast.LENGTH_LONG).show()
                            }
                            // A non-null updated_at is the only success signal; a success code
                            // without it gives the modify-failed toast.
                            it.updated_at != null -> {
                                Toast.makeText(this@SetPasswordGuidedStep.context, getString(R.string.parent_lock_guided_step_1_success), Toast.LENGTH_LONG).show()
                                p()
                                // The login state is cleared only on this success path, after the
                                // success toast and p().
                                LoginHelper.clearLoginState(this@SetPasswordGuidedStep.context, this@SetPasswordGuidedStep.activity)
                            }
                            else -> Toast.makeText(this@SetPasswordGuidedStep.context, getString(R.string.parent_lock_guided_step_modify_failed), Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
        })
    }

    /**
     * Called from onDestroyView so cached views never outlive the fragment's view.
     */
    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
