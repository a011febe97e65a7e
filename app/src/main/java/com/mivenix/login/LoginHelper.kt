/*
 * Saves login tokens, then fetches the user profile and hands the result to whichever screen
 * started the login. loginWithToken stores the tokens and calls fetchProfile, which sends the
 * request with a ProfileCallback holding the calling activity and context. On success the callback
 * writes the profile fields into the UserPrefs singleton and picks a next step from the activity's
 * runtime type. An unsuccessful response and a transport failure each report an error with a
 * different code in the message. UserPrefs is the only state the steps share.
 */
package com.mivenix.login

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.widget.Toast
import app.device.UserPrefs
import com.mivenix.player.PlayerNativeActivity
import com.mivenix.settings.ParentsLockGuidedStepActivity
import com.belrenor.vdapi.model.ProfileItem
import com.belrenor.vdapi.model.TokenItem
import com.belrenor.vdapi.retrofit.manager.ApiController
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginHelper {

    companion object LoginHelperActions {
        private val tag = "[LH]"
        private val apiController: ApiController = ApiController.getInstance()
        /**
         * Has an empty body and only consumes the Call returned by a request.
         */
        fun discard(call: Call<*>?) {}

        private fun saveProfile(activity: Activity?, profile: ProfileItem?) {
            // A null profile leaves the stored user preferences unchanged.
            if (profile != null) {
                val myMemberId = profile.member_id
                UserPrefs.getInstance().setMemberId(myMemberId)
                UserPrefs.getInstance().setUserId(profile.user_id)
                UserPrefs.getInstance().setUserImageUrl(profile.profile_image_url)
                UserPrefs.getInstance().setParentLock(profile.parent_lock)
                UserPrefs.getInstance().setNickname(profile.nick_name)
            }
        }

        fun loginWithToken(context: Context?, activity: Activity?, token: TokenItem?) {
            // A null token throws. Tokens are saved before the null checks, so they are stored
            // even when no profile is fetched.
            if (UserPrefs.getInstance().saveTokens(
                            token!!.access_token, token.refresh_token,
                            token.created_at, token.getExpires_in().toString()
                    ) && context != null && activity != null) {
                // Runs only when saveTokens returns true and both context and activity are
                // non-null. Otherwise the tokens stay saved but no profile is requested and no
                // screen is told anything.
                fetchProfile(context, activity)
            }
        }

        fun fetchProfile(context: Context?, activity: Activity?) {
            // The returned Call is ignored; the result arrives only through ProfileCallback.
            discard(apiController.getProfile(context, ProfileCallback(activity, context)))
        }

        private fun showErrorDialog(str: String, context: Context) {
            AlertDialog.Builder(context)
                    .setTitle("Error")
                    .setMessage(str)
                    .setPositiveButton("ok") { di: DialogInterface, i: Int -> dismissDialog(di, i) }
                    .create().show()
        }

        /**
         * Does nothing itself. The dialog still closes on "ok" because AlertDialog buttons dismiss
         * the dialog when clicked.
         */
        private fun dismissDialog(di: DialogInterface, i: Int) {}

        /**
         * Holds the activity only for the type check in onResponse and the context only for error
         * messages. Either may be null.
         */
        class ProfileCallback(
                private val activity: Activity?, private val context: Context?) : Callback<ProfileItem> {
            override fun onResponse(call: Call<ProfileItem>, response: Response<ProfileItem>) {
                if (response.isSuccessful) {
                    // A null body saves nothing, yet the success handling below still runs.
                    LoginHelperActions.saveProfile(activity, response.body())
                    // Other activity types get no follow-up, but the profile is still saved.
                    when (activity) {
                        is LoginQRCodeActivity -> {
                            activity.refreshQRCodeIfVisible()
                            activity.showLoginSuccess()
                        }
                        is LoginManualActivity -> {
                            activity.saveAccountInput()
                            activity.showLoginSuccess()
                        }
                        is ParentsLockGuidedStepActivity -> {
                            // The parents-lock and player screens get no login-success message,
                            // only their own next step after the save.
                            activity.showStepFragment()
                        }
                        is PlayerNativeActivity -> {
                            activity.checkParentalLock()
                        }
                    }
                } else {
                    // The failure shows as both a dialog and a toast. Without a context, nothing
                    // is shown.
                    if (context != null) {
                        LoginHelperActions.showErrorDialog("getUserProfile is not successful(PROFILE_ERROR_0x123)", context)
                        Toast.makeText(context, "getUserProfile is not successful(PROFILE_ERROR_0x123)", Toast.LENGTH_LONG).show()
                    }
                }
            }

            /**
             * Handles the case where no HTTP response arrived. It saves nothing, calls no activity
             * method, and, like the unsuccessful-response branch, shows nothing when the context
             * is null.
             */
            override fun onFailure(call: Call<ProfileItem>, t: Throwable) {
                if (context != null) {
                    LoginHelperActions.showErrorDialog("getUserProfile onFailure(PROFILE_ERROR_0x321)", context)
                    Toast.makeText(context, "getUserProfile onFailure(PROFILE_ERROR_0x321)", Toast.LENGTH_LONG).show()
                }
            }

        }
    }
}
