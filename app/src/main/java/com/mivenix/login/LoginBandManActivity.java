/*
 * Signs a device customer in with a password, and registers the account first when the server
 * reports it unknown. Setup builds a username from the customer id held by LoginSync plus a mail
 * domain, shows a masked copy of it, and asks the server whether that username exists. The answer
 * decides whether a button press calls login() or register(). Both paths end in the token request:
 * its tokens go into UserPrefs, then the profile is fetched and stored, and the screen finishes.
 * Each Retrofit call is kept in a field so that onDestroy can cancel any still running.
 */
package com.mivenix.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.mivenix.NewVidol.View.BasicActivity;
import com.mivenix.bandott.payment.PaymentParams;
import com.mivenix.tv.R;
import com.belrenor.vdapi.model.CertifiedCheckData;
import com.belrenor.vdapi.model.CertifiedData;
import com.belrenor.vdapi.model.ErrorItem;
import com.belrenor.vdapi.model.IsRegisterAccount;
import com.belrenor.vdapi.model.ProfileItem;
import com.belrenor.vdapi.model.RegisterParams;
import com.belrenor.vdapi.model.TokenItem;
import com.belrenor.vdapi.retrofit.manager.ApiController;
import com.belrenor.vdapi.retrofit.request.ApiForUser;

import app.device.DeviceUtils;
import app.device.UserPrefs;
import app.session.LoginSync;
import app.ui.animation.ScaleHelper;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginBandManActivity extends BasicActivity implements View.OnClickListener
{
    private Context context;
    private PaymentParams paymentHelper;
    private LinearLayout accountGroup, passwordGroup;
    /**
     * Built in initViews as customer id plus emailDomain, and sent as the username, email, contact
     * email and nickname alike.
     */
    private String username = "";
    /**
     * Suffix appended to the customer id; setupLogin replaces it when
     * DeviceUtils.isBandottEnabled() is true, before initViews reads it.
     */
    private String emailDomain = "@mobile.video.example";
    private Button loginButton;
    /**
     * Every started request is kept in one of these fields so cancelRequests can stop it when the
     * activity is destroyed.
     */
    private Call<TokenItem> registerCall = null, loginCall = null;
    private Call<ProfileItem> profileCall = null;
    private Call<CertifiedData> certifiedCall = null;
    private Call<CertifiedCheckData> certifiedCheckCall = null;
    private Call<IsRegisterAccount> registerCheckCall = null;
    private ScaleHelper layoutHelper;
    private TextView titleText, accountLabel, passwordLabel;
    private EditText accountEdit, passwordEdit;
    private TextView loginMessage;
    /**
     * Chooses between login() and register() on click; it is set from the server check and again
     * after a successful registration, and stays false until one of them answers.
     */
    private boolean accountRegistered = false;
    private ApiController apiController = ApiController.Companion.getInstance();

    /**
     * Requests tokens with the password grant, using the built username and the typed password.
     * Only a successful response continues, into saveTokens; an error response or a transport
     * failure leaves the screen open with no message.
     */
    private void login()
    {
        // The "" + prefix turns a null value into the text "null" instead of passing null on.
        ApiForUser.LoginParams params = new ApiForUser.LoginParams("password", "" + username, "" + passwordEdit.getText().toString());
        loginCall = apiController.getLoginToken(context, params, new Callback<TokenItem>() {
            @Override
            public void onResponse(Call<TokenItem> call, Response<TokenItem> response) {
                if (response.isSuccessful())
                {
                    String access_token = response.body().getAccess_token();
                    String refresh_token = response.body().getRefresh_token();
                    saveTokens("" + access_token, "" + refresh_token);
                }
            }

            @Override
            public void onFailure(Call<TokenItem> call, Throwable t) {

            }
        });
    }

    /**
     * Creates the account, reusing the built username for every identity field, then logs in with
     * the same password. On an error response the body is parsed as an ErrorItem; status code
     * 40002 also leads to login(), while any other code or a parsing exception ends the attempt
     * silently.
     */
    private void register()
    {
        RegisterParams params = new RegisterParams();
        params.setUsername("" + username);
        params.setPassword(passwordEdit.getText().toString());
        params.setEmail("" + username);
        params.setContact_email("" + username);
        params.setNick_name("" + username);
        params.setProvider("BANDOTT");

        registerCall = apiController.getRegister(context, params, new Callback<TokenItem>() {
            @Override
            public void onResponse(Call<TokenItem> call, Response<TokenItem> response) {
                if (response.isSuccessful())
                {
                    login();
                    // Marks the account as known, so a later press of the button goes straight to
                    // login() instead of registering again.
                    accountRegistered = true;
                }
                else
                {
                    try{
                        Gson gson = new Gson();
                        ErrorItem item = gson.fromJson(response.errorBody().charStream(), ErrorItem.class);
                        int status_code = item.getStatus_code();
                        item.getMessage();

                        switch(status_code)
                        {
                            case 40002: {

                                login();

                            }
                            break;
                            default:break;
                        }

                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<TokenItem> call, Throwable t) {

            }
        });
    }

    /**
     * Asks the server whether the built username already exists and stores the answer in
     * accountRegistered. If the request fails or errors, the flag keeps its default of false, so
     * the next click registers.
     */
    private void checkRegisteredAccount()
    {
        registerCheckCall = apiController.getIsAlreadyRegisterAccountCheck(context, username, new Callback<IsRegisterAccount>() {
            @Override
            public void onResponse(Call<IsRegisterAccount> call, Response<IsRegisterAccount> response) {
                if (response.isSuccessful())
                {
                    response.body().getMessage();
                    response.body().getCode();
                    accountRegistered = Boolean.valueOf(response.body().getData());
                    // The button text is set only once the answer arrives.
                    loginButton.setText(getString(R.string.login));
                }
            }

            @Override
            public void onFailure(Call<IsRegisterAccount> call, Throwable t) {

            }
        });

    }

    /**
     * Cancels each request that was started; fields whose request was never made are still null
     * and are skipped.
     */
    private void cancelRequests()
    {
        if (registerCall != null){
            registerCall.cancel();
        }

        if (loginCall != null){
            loginCall.cancel();
        }

        if (profileCall != null){
            profileCall.cancel();
        }

        if (certifiedCall != null){
            certifiedCall.cancel();
        }

        if (certifiedCheckCall != null){
            certifiedCheckCall.cancel();
        }

        if (registerCheckCall != null){
            registerCheckCall.cancel();
        }

    }

    /**
     * Stores both tokens, then starts the profile request. The success toast shows at once, before
     * the profile answer and the finish that follows it.
     */
    private void saveTokens(String access_token, String refresh_token)
    {
        UserPrefs.getInstance().setAccessToken(access_token);
        UserPrefs.getInstance().setRefreshToken(refresh_token);
        fetchProfile();

        Toast.makeText(this, getResources().getString(R.string.login_success), Toast.LENGTH_LONG).show();
    }

    /**
     * On success, copies the member id, user id, image URL and nickname into UserPrefs and closes
     * the screen; an error or failure leaves it open.
     */
    private void fetchProfile()
    {
        profileCall = apiController.getProfile(context, new Callback<ProfileItem>() {
            @Override
            public void onResponse(Call<ProfileItem> call, Response<ProfileItem> response) {
                if (response.isSuccessful())
                {
                    UserPrefs.getInstance().setMemberId(response.body().getMember_id());
                    UserPrefs.getInstance().setUserId(response.body().getUser_id());
                    UserPrefs.getInstance().setUserImageUrl(response.body().getProfile_image_url());
                    UserPrefs.getInstance().setNickname(response.body().getNick_name());

                    LoginBandManActivity.this.finish();
                }
            }

            @Override
            public void onFailure(Call<ProfileItem> call, Throwable t) {

            }
        });
    }

    /**
     * When the intent carries a "map" extra whose "from" entry names LoginSelectActivity, that
     * chooser is started again before the normal back handling closes this screen. The chooser
     * finished itself when it opened this one, so this is how back returns to it.
     */
    @Override
    public void onBackPressed() {
        if (getIntent() != null)
        {
            Intent prevIntent  = getIntent();
            // Unchecked cast: the extra must be a HashMap of strings for the lookup below.
            HashMap<String, String> prevBundle = (HashMap<String, String>) prevIntent.getSerializableExtra("map");

            if (prevBundle != null)
            {
                String prevActivity = prevBundle.get("from");
                if (prevActivity.equals(LoginSelectActivity.class.getSimpleName())){
                    DeviceUtils.startActivity(this, LoginSelectActivity.class);
                }
            }
        }

        super.onBackPressed();
    }

    private void initViews()
    {
        paymentHelper = LoginSync.getPaymentInfo();
        paymentHelper.getCpCustomer();
        // The substrings below need a username of at least 10 characters. With customer id
        // abcdefghij, prefix is abcd and suffix is hij, so the field shows abcdxxxhij followed by
        // the domain, with characters 4 to 6 hidden.
        username = paymentHelper.getCpCustomer() + emailDomain;
        String prefix = username.substring(0, 4);
        String suffix = username.substring(7, 10);

        // Login Title
        titleText = (TextView) findViewById(R.id.vTitle);
        layoutHelper.scaleTextSize(titleText);

        // UserID
        accountGroup = (LinearLayout) findViewById(R.id.vUserAccountGroup);
        layoutHelper.applyMargins(accountGroup, 0, 20, 0, 0);

        accountLabel = (TextView) findViewById(R.id.vUserAccountText);
        layoutHelper.resizeLayoutParams(accountLabel);
        layoutHelper.scaleTextSize(accountLabel);

        // Masked account shown in a read-only field
        accountEdit = (EditText) findViewById(R.id.vUserAccountEdittext);
        accountEdit.setText(prefix + "xxx" + suffix + emailDomain);
        layoutHelper.resizeAndApplyMargins(accountEdit, 10, 0, 0, 0);
        layoutHelper.applyPadding(accountEdit, 10, 5, 10, 5);
        layoutHelper.scaleTextSize(accountEdit);
        // Disabled so the account cannot be edited; the focus listener still styles its group.
        accountEdit.setEnabled(false);
        accountEdit.setOnFocusChangeListener(accountFocusListener);

        // Password
        passwordGroup = (LinearLayout) findViewById(R.id.vUserPasswordGroup);
        layoutHelper.applyMargins(passwordGroup, 0, 20, 0, 0);

        passwordLabel = (TextView) findViewById(R.id.vUserPasswordText);
        layoutHelper.resizeLayoutParams(passwordLabel);
        layoutHelper.scaleTextSize(passwordLabel);

        passwordEdit = (EditText) findViewById(R.id.vUserPasswordEdittext);
        layoutHelper.resizeAndApplyMargins(passwordEdit, 10, 0, 0, 0);
        layoutHelper.applyPadding(passwordEdit, 10, 5, 10, 5);
        layoutHelper.scaleTextSize(passwordEdit);

        passwordEdit.setHint(getString(R.string.default_bandott_password_hint));
        passwordEdit.setOnFocusChangeListener(passwordFocusListener);

        // Login
        loginButton = (Button) findViewById(R.id.vLogin);
        layoutHelper.applyMargins(loginButton, 0, 30, 0, 0);
        layoutHelper.scaleTextSize(loginButton);
        loginButton.setOnClickListener(this);

        // Login Message
        loginMessage = (TextView) findViewById(R.id.vLoginMessage);
        layoutHelper.resizeAndApplyMargins(loginMessage, 0, 30, 0, 0);
        loginMessage.setVisibility(View.VISIBLE);

        // The password field starts with focus because it is the only input the user fills in.
        passwordEdit.requestFocus();
    }

    /**
     * The sync and the domain change happen before initViews, so the username is built from the
     * synced payment info and the replaced domain.
     */
    private void setupLogin()
    {
        if (DeviceUtils.isBandottEnabled())
        {
            LoginSync.syncLoginInfo(this);
            paymentHelper = LoginSync.getPaymentInfo();
            emailDomain = "@partner.example";
        }

        initViews();
        // Must follow initViews, which sets the username it checks and the loginButton its
        // callback relabels.
        checkRegisteredAccount();
    }

    @Override
    public void onClick(View v){
        switch (v.getId())
        {
            case R.id.vLogin:
            {
                String password = passwordEdit.getText().toString();
                // Passwords shorter than 6 characters get a short toast and nothing is sent; for
                // example, length 5 stops here and length 6 goes on.
                if(password.length() < 6){
                    Toast.makeText(LoginBandManActivity.this, "密碼無效（至少6碼）", Toast.LENGTH_SHORT).show();
                }
                else{
                    if (accountRegistered) {
                        login();
                    } else {
                        register();
                    }
                }
            }
            break;
            default:break;
        }
    }

    /*************************************************************/
    // OnFocusChangeListener
    /*************************************************************/
    private View.OnFocusChangeListener accountFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus)
            {
                accountGroup.setBackgroundResource(R.drawable.bg_manual_login_edittext_focus);
                accountLabel.setTextColor(ContextCompat.getColor(LoginBandManActivity.this, R.color.text_manual_login_focus));
            }
            else
            {
                accountGroup.setBackgroundResource(R.drawable.bg_manual_login_edittext_normal);
                accountLabel.setTextColor(ContextCompat.getColor(LoginBandManActivity.this, android.R.color.white));
            }
        }
    };

    private View.OnFocusChangeListener passwordFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus)
            {
                passwordGroup.setBackgroundResource(R.drawable.bg_manual_login_edittext_focus);
                passwordLabel.setTextColor(ContextCompat.getColor(LoginBandManActivity.this, R.color.text_manual_login_focus));
                passwordEdit.performClick();
            }
            else
            {
                passwordGroup.setBackgroundResource(R.drawable.bg_manual_login_edittext_normal);
                passwordLabel.setTextColor(ContextCompat.getColor(LoginBandManActivity.this, android.R.color.white));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_frag_input_layout);

        context = this;

        // Clears the controller's shared call list before this screen makes requests; onDestroy
        // clears it again after cancelling.
        apiController.clearCallList();
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Created before setupLogin because initViews scales every view through it.
        layoutHelper = new ScaleHelper(this);

        setupLogin();
    }

    @Override
    protected void onDestroy()
    {
        cancelRequests();

        apiController.clearCallList();

        super.onDestroy();
    }
}
