package com.mivenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.instudio.user_info.LoginInfoProvider;
import com.mivenix.bandott.payment.PaymentJsBridge;
import com.mivenix.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import app.device.DeviceUtils;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BandottPaymentTest.PartnerBuild.class, instrumentedPackages = "app.device")
public class BandottPaymentTest {
    /** A partner build: the partner features are on. */
    @Implements(DeviceUtils.class)
    public static class PartnerBuild {
        @Implementation
        public static Boolean isBandottEnabled() {
            return true;
        }
    }

    @Test
    public void thePageCarriesThePartnerLoginAndItsResultReachesTheScreen() {
        Robolectric.setupContentProvider(LoginInfoProvider.class, LoginInfoProvider.AUTHORITY);
        BandottPaymentActivity pay = Robolectric.buildActivity(BandottPaymentActivity.class).setup().get();
        WebView page = pay.findViewById(R.id.paymentView);
        String html = shadowOf(page).getLastLoadData().data;
        assertTrue(html.contains("name=\"cp_customer\" value=\"0912345678\""));
        assertTrue(html.contains("name=\"token\" value=\"bm-token-1001\""));

        PaymentJsBridge bridge = (PaymentJsBridge) shadowOf(page).getJavascriptInterface("Android");
        bridge.paymentResult("false");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("付費失敗", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        bridge.paymentResult("true");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.isFinishing());
    }
}
