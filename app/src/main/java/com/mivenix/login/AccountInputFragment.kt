/*
 * Lets the user log in by typing an account and a password. The fragment restores the last saved
 * account, checks the input, sends a password-grant login request and reacts to the status code in
 * the reply. initViews wires the two fields and the button. A click runs validateAccountInput,
 * which fills accountName and then checks the password, and after that performLogin, which posts
 * the request through ApiController. loginInProgress blocks a second request until a callback
 * clears it. saveAccount is public so the host can store the typed account, which
 * restoreSavedAccount and restoreAccountText read back from app-named preferences.
 */
package com.mivenix.login

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.device.DeviceUtils
import com.mivenix.tv.R
import com.belrenor.vdapi.model.TokenItem
import com.belrenor.vdapi.retrofit.manager.ApiController
import com.belrenor.vdapi.retrofit.request.ApiForUser
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 手動輸入帳號密碼登入的 Fragment
 */
class AccountInputFragment : Fragment() {

    /**
     * Set on click and cleared by either callback or by failed validation, so repeated clicks send
     * at most one request at a time.
     */
    private var loginInProgress: Boolean = false

    /**
     * Full login name built by validateAccountInput: the typed text for an email, or the digits
     * plus a fixed domain suffix for a phone number; performLogin sends it.
     */
    private var accountName: String = ""
    private val PREF_KEY_ACCOUNT = "LOGIN_ACCOUNT"
    /**
     * True after restoreSavedAccount filled the field; restoreAccountText consumes it once, so
     * only the first click after a restore clears the prefilled text.
     */
    private var accountRestored = false
    private val apiController = ApiController.getInstance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        // 不可用 attachToRoot = true
        return inflater.inflate(R.layout.login_frag_input_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
    }

    /**
     * Hides the keyboard before super tears the view down, while the focused view still has a
     * window token.
     */
    override fun onDestroyView(){
        hideKeyboard()
        super.onDestroyView()

    }

    private fun initViews(){
        // Resets the guard so a recreated view accepts clicks even if an earlier request never
        // returned.
        loginInProgress = false
        setupAccountField()
        setupPasswordField()
        setupLoginButton()
    }

    private fun setupAccountField(){
        val accountEdit = view?.findViewById<EditText>(R.id.vUserAccountEdittext)
        if (accountEdit != null) {
            accountEdit.setOnClickListener(::onAccountFieldClick)

            // Focus swaps the group background and the label colour between the focused and normal
            // styles, so the selected field stands out.
            accountEdit.setOnFocusChangeListener{ v, hasFocus ->
                if (hasFocus) {
                    view!!.findViewById<LinearLayout>(R.id.vUserAccountGroup)
                        .setBackgroundResource(R.drawable.bg_manual_login_edittext_focus)
                    view!!.findViewById<TextView>(R.id.vUserAccountText)
                        .setTextColor(ContextCompat.getColor(accountEdit.context, R.color.text_manual_login_focus))
                } else{
                    view!!.findViewById<LinearLayout>(R.id.vUserAccountGroup)
                        .setBackgroundResource(R.drawable.bg_manual_login_edittext_normal)
                    view!!.findViewById<TextView>(R.id.vUserAccountText)
                        .setTextColor(ContextCompat.getColor(accountEdit.context, android.R.color.white))
                }
            }
        }
        view!!.findViewById<EditText>(R.id.vUserAccountEdittext).requestFocus()
        restoreSavedAccount()
    }

    /**
     * Clears the prefilled saved account on the first click after a restore, then toggles the soft
     * keyboard.
     */
    private fun onAccountFieldClick(view: View){
        restoreAccountText()
        toggleKeyboard()
    }

    private fun setupPasswordField(){
        val editText = view?.findViewById<EditText>(R.id.vUserPasswordEdittext) ?: return
        editText.setOnClickListener(::onPasswordFieldClick)

        editText.setOnFocusChangeListener { v, hasFocus ->
            if( hasFocus){
                view!!.findViewById<LinearLayout>(R.id.vUserPasswordGroup)
                .setBackgroundResource(R.drawable.bg_manual_login_edittext_focus)
                view!!.findViewById<TextView>(R.id.vUserPasswordText)
                .setTextColor(ContextCompat.getColor(editText.context, R.color.text_manual_login_focus))
                // Gaining focus triggers a click, so moving onto the password field also toggles
                // the keyboard.
                editText.performClick()
            } else{
                view!!.findViewById<LinearLayout>(R.id.vUserPasswordGroup)
                    .setBackgroundResource(R.drawable.bg_manual_login_edittext_normal)
                view!!.findViewById<TextView>(R.id.vUserPasswordText)
                    .setTextColor(ContextCompat.getColor(editText.context, android.R.color.white))
            }
        }
    }

    private fun onPasswordFieldClick(view: View){
        toggleKeyboard()
    }
    private fun setupLoginButton(){
        val button = view?.findViewById<Button>(R.id.vLogin) ?: return
        button.setOnClickListener(loginClickListener)

        // Focusing the button hides the keyboard so it doesn't cover the button.
        button.setOnFocusChangeListener(::onLoginButtonFocus)
    }

    private fun onLoginButtonFocus(view: View, hasFocus: Boolean){
        if (hasFocus) {
            hideKeyboard()
        }
    }
    private val loginClickListener = View.OnClickListener {view -> onLoginClick(view)}

    private fun onLoginClick(v: View) {
        if( loginInProgress ) return
        loginInProgress = true
        if (validateAccountInput()) {
            performLogin()
            // The toast appears as soon as the request is queued; the outcome arrives later in the
            // callback.
            Toast.makeText(context, getString(R.string.logging_in_please_wait), Toast.LENGTH_SHORT).show()
        } else {
            loginInProgress = false
        }
    }

    /**
     * Returns 0 when the text contains "@" and 1 when it parses as a positive Int; otherwise it
     * returns -1. For example, "a@b" gives 0 and "0912345678" parses to 912345678 and gives 1.
     * "0", "12ab" and digit strings beyond the Int range give -1.
     */
    private fun checkAccountType(): Int {
        var result = -1
        if (view?.findViewById<EditText>(R.id.vUserAccountEdittext) != null){
            val accountEditBox = view?.findViewById<EditText>(R.id.vUserAccountEdittext)!!
            val tempAccountID = accountEditBox.text.toString()
            if (tempAccountID.length > 0) {
                if (tempAccountID.contains("@")) {
                    // 電子郵件
                    result = 0
                } else {
                    try {
                        // 數值為電話號碼
                        if (Integer.parseInt(tempAccountID) > 0) result = 1
                    } catch(e: NumberFormatException){
                    }
                }
            }
        }
        return result
    }

    private fun validateAccountInput(): Boolean {
        //判斷帳號類型(電子郵件、電話號碼、無效的號碼)
        val accountType = checkAccountType()
        // An invalid account stops here with a toast, so the password is not checked.
        if (accountType == -1) {
            Toast.makeText(context, "帳號無效，請重新輸入", Toast.LENGTH_SHORT).show()
            return false
        }

        //填入完整帳號
        when( accountType){
            0 -> {
                if (view?.findViewById<EditText>(R.id.vUserAccountEdittext) != null) {
                    val accountEditBox = view?.findViewById<EditText>(R.id.vUserAccountEdittext)!!
                    accountName = accountEditBox.text.toString()
                }
            }

            1 ->  {
                if (view?.findViewById<EditText>(R.id.vUserAccountEdittext) != null) {
                    val accountEditBox = view?.findViewById<EditText>(R.id.vUserAccountEdittext)!!.text.toString()
                    accountName = accountEditBox
                    // For example, typing "0912345678" gives that text plus the suffix; the
                    // leading zero stays because the parsed number only served the type check.
                    accountName += "@phone.streaming.example"
                }
            }
        }

        // With a valid account, the password rule alone decides whether onLoginClick goes on to
        // performLogin.
        return validatePassword()
    }

    private fun validatePassword(): Boolean {
        if (view?.findViewById<EditText>(R.id.vUserPasswordEdittext) != null) {
            val password = view?.findViewById<EditText>(R.id.vUserPasswordEdittext)!!.text.toString()
            // Any password of six or more characters passes; there is no other content rule.
            if (password.length >= 6) {
                return true
            }
        }
        Toast.makeText(context, "密碼無效（至少6碼）", Toast.LENGTH_SHORT).show()
        return false
    }


    private fun performLogin() {
        val password = getPasswordText()

        // The grant type, then the full account name from validateAccountInput, then the raw
        // password text.
        val loginParams = ApiForUser.LoginParams(
            "password",
            "$accountName",
            "$password"
        )

        val loginCallback = object : Callback<TokenItem> {
            override fun onFailure(call: Call<TokenItem>, t: Throwable) {
                // A network failure only clears the guard and shows no message, so the user can
                // press login again.
                loginInProgress = false
            }

            override fun onResponse(call: Call<TokenItem>, response: Response<TokenItem>) {
                loginInProgress = false
                // A screen left before the answer has nothing to tell.
                if (!isAdded) return

                // An unsuccessful HTTP reply or an empty body ends here without any message.
                if (response.isSuccessful) {
                    val parsedTokenItem = response.body()
                    if (parsedTokenItem != null){
                        val responseCode = parsedTokenItem.statusCodeInt
                        // A status of 0 hands the token to LoginHelper, and 40402 shows two error
                        // toasts. 40703 offers a dialog that leads to the QR login page. Any other
                        // code shows the server message if there is one.
                        when(responseCode) {
                            0 -> LoginHelper.loginWithToken(context,activity,response.body())
                            40402 -> {
                                Toast.makeText(context, "${getString(R.string.login_error)}", Toast.LENGTH_SHORT).show()
                                Toast.makeText(context, getString(R.string.hint_login_error), Toast.LENGTH_SHORT).show()

                            }
                            40703 -> {
                                // 需要跳轉

                                fun goToQrCodePage(di: DialogInterface, i: Int){
                                    // Opens the QR login screen with DeviceUtils.pendingExtras and
                                    // finishes the host, so back does not return to manual login.
                                    DeviceUtils.startActivityWithMap(context, LoginQRCodeActivity::class.java, DeviceUtils.pendingExtras)
                                    activity?.finish()
                                }

                                AlertDialog.Builder(context)
                                .setTitle("")
                                .setMessage(getString(R.string.login_40703_error))
                                .setPositiveButton("前往QRCode頁面") { dialog, which ->
                                    goToQrCodePage(dialog, which)
                                }
                                .create()
                                .show()

                            }
                            else -> {
                                // For unlisted codes, a null message shows nothing at all.
                                val errorMessage = parsedTokenItem.message
                                if( errorMessage != null ){
                                    Toast.makeText(context, "${getString(R.string.login_error)}", Toast.LENGTH_SHORT).show()
                                    Toast.makeText(context, "error message: $errorMessage", Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    }
                }
            }
        }
        apiController.getLoginToken(context, loginParams, loginCallback)
    }

    fun toggleKeyboard(){
        val inputMethodManager = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Toggling shows the keyboard when it is hidden and hides it when it is shown, so a second
        // click on a field closes it.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    private fun hideKeyboard() {
        // Uses the activity's focused view for the window token; when nothing has focus, there is
        // nothing to hide.
        val currentFocus = activity!!.currentFocus
        if (currentFocus != null) {
            val inputMethodManager = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(currentFocus.windowToken, 0)
        }
    }

    private fun restoreSavedAccount(){
        accountRestored = false
        // The preferences file is named after the app name string; restoreAccountText and
        // saveAccount open the same file.
        val pref = context!!.getSharedPreferences(resources.getString(R.string.app_name), android.content.Context.MODE_PRIVATE)
        val accountText = pref.getString(PREF_KEY_ACCOUNT, "")
        // With a default supplied, this block runs and sets accountRestored even before any
        // account was saved.
        accountText?.let{
            val accountEditBox = view?.findViewById<EditText> (R.id.vUserAccountEdittext)!!
            accountEditBox.setText(accountText)
            accountRestored = true
        }
    }

    private fun restoreAccountText(){
        if (! accountRestored) return
        accountRestored = false
        val pref = context!!.getSharedPreferences(resources.getString(R.string.app_name), android.content.Context.MODE_PRIVATE)
        val storedAccount = pref.getString(PREF_KEY_ACCOUNT, "")
        val accountEditBox = view?.findViewById<EditText> (R.id.vUserAccountEdittext)!!
        val currentText = accountEditBox.text.toString()
        // Removes every occurrence of the stored account, so text equal to it leaves an empty
        // field; text that no longer contains it is left as is.
        if (storedAccount != null && currentText.contains(storedAccount)){
            val newText = currentText.replace(storedAccount, "")
            view?.findViewById<EditText> (R.id.vUserAccountEdittext)!!.setText(newText)
        }
    }

    private fun getPasswordText(): String{
        val passwordEditBox = view?.findViewById<EditText> (R.id.vUserPasswordEdittext)
        return passwordEditBox?.text.toString()
    }

    /**
     * Public so the host activity can store the typed text; commit writes synchronously before
     * returning.
     */
    public fun saveAccount(){
        val pref = context!!.getSharedPreferences(resources.getString(R.string.app_name), android.content.Context.MODE_PRIVATE)
        val pref_editor = pref.edit()
        val accountEditBox = view?.findViewById<EditText> (R.id.vUserAccountEdittext)!!
        pref_editor.putString(PREF_KEY_ACCOUNT, accountEditBox.text.toString())
        pref_editor.commit()
    }
}
