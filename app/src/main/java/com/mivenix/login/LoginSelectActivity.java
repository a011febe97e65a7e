/*
 * Shows the login method chooser. The QR code button starts with focus, a second login button
 * appears only when DeviceUtils.isBandottEnabled() is true, and the manual button is hidden. A
 * click records this class name under "from" in the shared DeviceUtils.pendingExtras, starts the
 * matching login screen with that map, and finishes the chooser; LoginBandManActivity reads that
 * entry on back to come back here.
 */
package com.mivenix.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivenix.NewVidol.View.BasicActivity;
import com.mivenix.tv.R;

import app.device.DeviceUtils;
import app.ui.animation.ScaleHelper;

public class LoginSelectActivity extends BasicActivity implements View.OnClickListener
{
    /**
     * Value stored under "from" so the next screen can tell it was opened from here.
     */
    private final String className = LoginSelectActivity.class.getSimpleName();

    private ImageView logoView;
    private Button bandButton, qrCodeButton, manualButton;
    private TextView messageText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_selection_activiy);

        initViews();
    }

    private void initViews()
    {
        ScaleHelper layoutHelper = new ScaleHelper(this);

        logoView = (ImageView) findViewById(R.id.vLogo);
        layoutHelper.resizeAndApplyMargins(logoView, 40, 30, 0, 0);

        bandButton = (Button) findViewById(R.id.id_log_sel_band_btn);
        if (DeviceUtils.isBandottEnabled())
        {
            bandButton.setVisibility(View.VISIBLE);
            bandButton.setOnClickListener(this);
            layoutHelper.resizeAndApplyMarginAll(bandButton, 10);
            layoutHelper.applyPadding(bandButton, 30, 0, 30, 0);
            layoutHelper.scaleTextSize(bandButton);
        }
        else
            bandButton.setVisibility(View.GONE);

        qrCodeButton = (Button) findViewById(R.id.id_log_sel_qrcode_btn);
        qrCodeButton.setOnClickListener(this);
        layoutHelper.resizeAndApplyMarginAll(qrCodeButton, 10);
        layoutHelper.applyPadding(qrCodeButton, 30, 0, 30, 0);
        layoutHelper.scaleTextSize(qrCodeButton);

        // Request QR code button focus
        qrCodeButton.requestFocus();

        manualButton = (Button) findViewById(R.id.id_log_sel_manual_btn);
        manualButton.setOnClickListener(this);
        layoutHelper.resizeAndApplyMarginAll(manualButton, 10);
        layoutHelper.applyPadding(manualButton, 30, 0, 30, 0);
        layoutHelper.scaleTextSize(manualButton);
        // Set up like the other buttons but hidden, so it cannot be clicked on this screen.
        manualButton.setVisibility(View.GONE);

        // Login Message
        messageText = (TextView) findViewById(R.id.vLoginMessage);
        layoutHelper.resizeAndApplyMargins(messageText, 0, 30, 0, 0);
        layoutHelper.scaleTextSize(messageText);

        // Message priority: the fallback auth token text when fallback is on and the token is
        // non-empty; otherwise login_message for premium devices; otherwise the message is hidden.
        if (DeviceUtils.isFallbackEnabled() &&
                DeviceUtils.getAuthTokenValue() != null &&
                !DeviceUtils.getAuthTokenValue().isEmpty())
        {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(DeviceUtils.getAuthTokenValue());
        }
        else if (DeviceUtils.isPremium())
        {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(getString(R.string.login_message));
        }
        else
            messageText.setVisibility(View.GONE);


    }

    public void refresh() {

    }

    @Override
    public void onClick(View v) {

        // Written before the switch, so the shared map gets the entry on every click, including
        // ids the switch does not handle.
        DeviceUtils.pendingExtras.put("from", className);

        switch(v.getId()){
            case R.id.id_log_sel_qrcode_btn:
            {
                DeviceUtils.startActivityWithMap(this,
                        LoginQRCodeActivity.class,
                        DeviceUtils.pendingExtras);

                finish();
            }
            break;

            case R.id.id_log_sel_manual_btn:
            {
                DeviceUtils.startActivityWithMap(this,
                        LoginManualActivity.class,
                        DeviceUtils.pendingExtras);

                finish();
            }
            break;

            case R.id.id_log_sel_band_btn:
            {
                // Checked again at click time; if the flag is off, the chooser still finishes
                // without opening a screen.
                if (DeviceUtils.isBandottEnabled())
                {
                    DeviceUtils.startActivityWithMap(this,
                            LoginBandManActivity.class,
                            DeviceUtils.pendingExtras);
                }

                finish();
            }
            break;

            default:break;
        }
    }
}
