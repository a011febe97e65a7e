/*
 * Hosts a payment page and handles the back key for it. onCreate binds the two payment views,
 * creates the DeviceUtils handler, installs a default static result listener if none is set, then
 * runs initPayment. initPayment syncs login data when DeviceUtils reports the feature enabled, and
 * showPaymentView configures and loads paymentView with the user id, product type, token and
 * customer fields from LoginSync. When the feature is off, a fixed message is shown through
 * DeviceUtils instead. Back presses step back inside the page until it cannot, and then ask the
 * user to confirm leaving.
 */
package com.mivenix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import app.device.DeviceUtils;
import app.session.LoginSync;

import com.mivenix.bandott.payment.PaymentCreditCardView;
import com.mivenix.bandott.payment.PaymentMonOptionView;
import com.mivenix.bandott.payment.PaymentParams;
import com.mivenix.bandott.payment.PaymentResultListener;
import com.mivenix.tv.R;

import org.json.JSONException;

public class BandottPaymentActivity extends Activity {

    private PaymentMonOptionView paymentView;
    private PaymentCreditCardView creditCardView;
    private AlertDialog dialog;
    private PaymentParams paymentInfo;
    /**
     * Static, so a listener set before this activity starts is kept and used; onCreate installs
     * its own only while this is still null.
     */
    private static PaymentResultListener paymentResultListener;

    public static PaymentResultListener getPaymentResultListener() {
        return paymentResultListener;
    }

    private void bindViews() {
        paymentView = findViewById(R.id.paymentView);
        creditCardView = findViewById(R.id.creditCardView);
    }

    public static void setPaymentResultListener(PaymentResultListener listener) {
        paymentResultListener = listener;
    }

    /**
     * Built with setCancelable(false), so only its two buttons close it.
     */
    private void showLeavePayDialog() {
        dialog = createDialog(getResources().getString(R.string.leftPay), getResources().getString(R.string.yes), getResources().getString(R.string.no));
        dialog.show();
    }

    private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button finishes the activity; the negative button just lets the
            // dialog close.
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    finish();
                    break;
            }
        }
    };

    private void initPayment() {

        if (DeviceUtils.isBandottEnabled()) {
            // The context is set first because syncLoginInfo receives it back through
            // DeviceUtils.getAppContext().
            DeviceUtils.setAppContext(this);
            LoginSync.syncLoginInfo(DeviceUtils.getAppContext());
        }

        // Read even when the feature is off; showPaymentView reads it again before using it.
        paymentInfo = LoginSync.getPaymentInfo();

        try {
            showPaymentView();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public AlertDialog createDialog (String msg, String yes, String no){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(msg)
                .setPositiveButton(yes, dialogClickListener)
                .setNegativeButton(no, dialogClickListener);

        AlertDialog dialog = builder.create();
        return dialog;
    }

    /**
     * paymentView is shown and creditCardView hidden before the page loads, and the result
     * listener is attached after load.
     */
    public void showPaymentView() throws JSONException {

        if (DeviceUtils.isBandottEnabled()) {

            paymentInfo = LoginSync.getPaymentInfo();

            paymentView.configure(BandottPaymentActivity.this, paymentInfo.getUserId(), paymentInfo.getProdType(), paymentInfo.getToken(), paymentInfo.getCpCustomer());
            paymentView.setVisibility(View.VISIBLE);
            creditCardView.setVisibility(View.GONE);
            paymentView.load();
            paymentView.setOnPaymentResultListener(BandottPaymentActivity.getPaymentResultListener());
            paymentView.requestFocus();

        }else {
            final String showMsg = "您使用的裝置尚未支援付費功能 請改以手機或電腦開啟網頁付費\n感謝您的配合";
            DeviceUtils.showVideoUnavailable(BandottPaymentActivity.this, showMsg, true);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        int keycode = event.getKeyCode();

        // Only ACTION_DOWN of the back key is handled here, so one press acts once; the event is
        // still passed to super afterwards in every case.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keycode == KeyEvent.KEYCODE_BACK) {

            if (paymentView != null && paymentView.getVisibility() == View.VISIBLE) {

                if (paymentView.canGoBack()) {
                    paymentView.goBack();
                } else {
                    showLeavePayDialog();
                }
            }

        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Runs the whole sync and view setup again.
     */
    public void reloadPayment() {
        initPayment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bandott_payment_layout);

        bindViews();
        DeviceUtils.createHandler(this);
        // The default listener posts a message to the DeviceUtils handler: what 2 on success and
        // what 1 on failure.
        if (paymentResultListener == null) {
            setPaymentResultListener(new PaymentResultListener() {
                @Override
                public void onResult(boolean success) {
                    // The page calls from its own thread; the handler finishes this screen or
                    // tells of the failure on the main thread.
                    DeviceUtils.obtainMessage(success ? 2 : 1).sendToTarget();
                }
            });
        }
        initPayment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
