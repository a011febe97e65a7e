/*
 * Checks that the connectivity receiver shows the shared network-error dialog in DeviceUtils when
 * the active network goes away and dismisses it once a connected Wi-Fi network returns, with an
 * activity running while it happens.
 */
package com.mivenix.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.mivenix.AppDriver;
import com.mivenix.DeveloperMode.DeveloperModeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.device.DeviceUtils;

@RunWith(RobolectricTestRunner.class)
public class DetectWifiTest {

    /**
     * Sets the shadow's active network, null meaning offline, then broadcasts the change and idles
     * the main looper so the receiver has run before the caller asserts.
     */
    private static void connectivityChanges(Application app, NetworkInfo network) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void goingOfflineShowsTheNetworkDialogAndComingBackDismissesIt() {
        Application app = RuntimeEnvironment.getApplication();
        AppDriver.start(DeveloperModeActivity.class, new Intent(app, DeveloperModeActivity.class));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The receiver lets its first broadcast (the sticky one on a device) pass.
        connectivityChanges(app, wifi);

        connectivityChanges(app, null);
        assertTrue(DeviceUtils.networkErrorDialog.isShowing());

        // The same connected Wi-Fi info as before stands for the network coming back.
        connectivityChanges(app, wifi);
        assertFalse(DeviceUtils.networkErrorDialog.isShowing());
    }
}
