/*
 * Reacts to connectivity changes but ignores the first broadcast this receiver instance gets.
 * After that, a lost network shows the network error dialog when DeviceUtils reports not blocked.
 * A regained network restarts the app when blocked, or else cancels a showing error dialog and
 * hands the application context to DeviceUtils.
 */
package com.mivenix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.mivenix.application.VidolApplication;

import app.device.DeviceUtils;

public class DetectWifi extends BroadcastReceiver {
    /**
     * True until the first CONNECTIVITY_ACTION arrives; that broadcast only clears it and shows no
     * dialog and causes no restart.
     */
    private boolean firstReceive = true;
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        this.context = context;

        String action = intent.getAction();

        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            //check network is available or not
            boolean available = DeviceUtils.isNetworkAvailable(this.context);

            Context applicationContext = VidolApplication.appContext;

            if (!firstReceive) {
                if (!available) {
                    if (DeviceUtils.isNotBlocked()) {
                        DeviceUtils.showNetworkErrorDialog(applicationContext);
                    }
                } else {
                    if (!DeviceUtils.isNotBlocked()) {
                        DeviceUtils.restartApp();
                    } else {
                        if (DeviceUtils.networkErrorDialog != null && DeviceUtils.networkErrorDialog.isShowing()) {
                            DeviceUtils.networkErrorDialog.cancel();
                        }
                        DeviceUtils.handleActivityContext(applicationContext);
                    }
                }
            } else {
                firstReceive = false;
            }
        }
    }

}
