package com.mivenix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.mivenix.AppDriver;
import com.mivenix.main.SplashActivity;
import com.mivenix.tv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;

import app.device.UserPrefs;
import app.mqtt.MqttClient;
import app.session.LoginSync;
import com.instudio.user_info.LoginInfoProvider;
import io.moquette.broker.Server;
import stub.api.Broker;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private AppDriver driver;

    @Before
    public void startServer() throws Exception {
        driver = AppDriver.withBroker();
        UserPrefs.getInstance().clear();
    }

    @After
    public void stopServer() {
        driver.stop();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    @Test
    public void theChooserOpensTheQrLoginWhichEndsWhenThePhoneSendsTheToken() throws Exception {
        // The splash loads the config, which names the broker.
        AppDriver.nextStarted(AppDriver.start(SplashActivity.class, AppDriver.launcher()), 20);
        LoginSelectActivity chooser = AppDriver.start(LoginSelectActivity.class, new Intent());
        chooser.findViewById(R.id.id_log_sel_qrcode_btn).performClick();
        scanTheShownCode(AppDriver.start(LoginQRCodeActivity.class, shadowOf(chooser).getNextStartedActivity()));
    }

    @Test
    public void aBrokerThatComesUpAfterAFailedConnectionStillCarriesTheQrLogin() throws Exception {
        driver.stop();
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        driver = new AppDriver("tcp://127.0.0.1:" + port);
        MqttClient.Companion.setInstance(null);
        // The splash's client finds no broker.
        AppDriver.nextStarted(AppDriver.start(SplashActivity.class, AppDriver.launcher()), 20);
        Server broker = Broker.start(port);
        try {
            scanTheShownCode(AppDriver.start(LoginQRCodeActivity.class, new Intent()));
        } finally {
            broker.stopServer();
        }
    }

    /** The phone scans the code that the QR login shows; the login ends with the account's token. */
    private void scanTheShownCode(LoginQRCodeActivity login) throws Exception {
        settle();

        QrLoginFragment fragment = (QrLoginFragment) login.getSupportFragmentManager().findFragmentById(R.id.id_login_qrcode_layout);
        Field address = QrLoginFragment.class.getDeclaredField("boxAddress");
        address.setAccessible(true);
        driver.post("qrcode/scan", "{\"id\":\"" + address.get(fragment) + "\",\"username\":\"demo@example.com\",\"password\":\"secret1\"}");
        AppDriver.settleUntil(login::isFinishing);
        assertTrue(UserPrefs.getInstance().hasAccessToken());
        assertEquals("1001", UserPrefs.getInstance().getMemberId());
        assertTrue(login.isFinishing());
    }

    private static LoginManualActivity accountLogin(String account, String password) throws InterruptedException {
        LoginManualActivity login = AppDriver.start(LoginManualActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginManualActivity.class));
        settle();
        ((EditText) login.findViewById(R.id.vUserAccountEdittext)).setText(account);
        ((EditText) login.findViewById(R.id.vUserPasswordEdittext)).setText(password);
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.vLogin).performClick();
        String waiting = login.getString(R.string.logging_in_please_wait);
        AppDriver.settleUntil(() -> login.isFinishing()
                || ShadowToast.shownToastCount() > toasts && !waiting.equals(ShadowToast.getTextOfLatestToast()));
        return login;
    }

    @Test
    public void anAccountLoginSavesTheTokenAndRefusesShortOrWrongPasswords() throws Exception {
        accountLogin("demo@example.com", "12345");
        assertFalse(UserPrefs.getInstance().hasAccessToken());
        assertEquals("密碼無效（至少6碼）", ShadowToast.getTextOfLatestToast());

        LoginManualActivity login = accountLogin("demo@example.com", "wrong12");
        assertFalse(UserPrefs.getInstance().hasAccessToken());
        assertEquals(login.getString(R.string.hint_login_error), ShadowToast.getTextOfLatestToast());

        login = accountLogin("demo@example.com", "secret1");
        assertTrue(UserPrefs.getInstance().hasAccessToken());
        assertEquals("1001", UserPrefs.getInstance().getMemberId());
        assertTrue(login.isFinishing());
    }

    @Test
    public void screensLeftBeforeTheServerAnswersEndQuietly() throws Exception {
        // An account login whose refusal arrives after the screen closed.
        driver.server.delay("token", 500);
        ActivityController<LoginManualActivity> manual = Robolectric.buildActivity(LoginManualActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginManualActivity.class)).setup();
        ((EditText) manual.get().findViewById(R.id.vUserAccountEdittext)).setText("demo@example.com");
        ((EditText) manual.get().findViewById(R.id.vUserPasswordEdittext)).setText("wrong12");
        manual.get().findViewById(R.id.vLogin).performClick();
        manual.pause().stop().destroy();

        // A QR code that arrives after the screen closed starts no countdown and fetches no more codes.
        driver.server.delay("qrcode", 500);
        int codes = driver.server.requests("qrcode");
        Robolectric.buildActivity(LoginQRCodeActivity.class, new Intent()).setup().pause().stop().destroy();
        Thread.sleep(700);
        AppDriver.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        Thread.sleep(700);
        AppDriver.settle();
        assertEquals(codes + 1, driver.server.requests("qrcode"));
    }

    @Test
    public void thePartnerLoginRegistersTheProviderUserThenLogsIn() throws Exception {
        Robolectric.setupContentProvider(LoginInfoProvider.class, LoginInfoProvider.AUTHORITY);
        LoginSync.syncLoginInfo(RuntimeEnvironment.getApplication());
        assertEquals("bm-token-1001", LoginSync.getPaymentInfo().getToken());

        LoginBandManActivity login = AppDriver.start(LoginBandManActivity.class, new Intent());
        settle();
        assertEquals("0912xxx678@mobile.video.example", ((EditText) login.findViewById(R.id.vUserAccountEdittext)).getText().toString());
        ((EditText) login.findViewById(R.id.vUserPasswordEdittext)).setText("partner1");
        login.findViewById(R.id.vLogin).performClick();
        AppDriver.settleUntil(login::isFinishing);
        assertTrue(UserPrefs.getInstance().hasAccessToken());
        assertTrue(login.isFinishing());
        assertEquals("0912345678@mobile.video.example", UserPrefs.getInstance().getNickname());
    }
}
