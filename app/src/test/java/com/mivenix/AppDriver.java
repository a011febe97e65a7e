/*
 * Test harness that runs the app's activities under Robolectric against a local stub API server
 * and, optionally, an embedded MQTT broker. A driver points the config URL at its server and
 * clears every other base URL. Tests then start activities and drive the paused choreographer and
 * the main looper with the settle helpers, while real threads carry the network traffic. Tests
 * call stop when done. It also resets process-wide state, the cached UI mode and the MQTT client
 * singleton, that one test would otherwise leave to the next.
 */
package com.mivenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import com.belrenor.vdapi.model.TokenItem;
import com.belrenor.vdapi.retrofit.manager.ApiController;
import com.belrenor.vdapi.retrofit.request.ApiForUser;

import app.config.ConfigSettings;
import app.mqtt.MqttClient;
import io.moquette.broker.Server;
import stub.api.Broker;
import app.device.DeviceUtils;
import app.device.UserPrefs;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import stub.api.ApiServer;

/** Runs the app against the replacement server: starts activities and lets the clock, the looper and the network run. */
public final class AppDriver {
    public final ApiServer server;
    private Server broker;

    public AppDriver() throws IOException {
        // The default broker URL is only named in the config; no broker is started for it.
        this("tcp://127.0.0.1:1");
    }

    /** With the MQTT broker that the config names. */
    public AppDriver(String mqttUrl) throws IOException {
        // With the choreographer paused, frame callbacks run only as the looper's clock is
        // advanced, which the settle helpers do.
        ShadowChoreographer.setPaused(true);
        forgetUiMode();
        // Port 0 lets the server choose a free port.
        server = new ApiServer(0, mqttUrl);
        ConfigSettings.setConfigUrl(server.getUrl());
        // Until a config answers, every base is the config URL.
        ConfigSettings.setApiUrl(null);
        ConfigSettings.setSessionUrl(null);
        ConfigSettings.setStaticUrl(null);
        ConfigSettings.setUsersUrl(null);
        ConfigSettings.setBillingUrl(null);
        ConfigSettings.setPluginUrl(null);
    }

    /** With an MQTT broker of its own on a free port, which the config names; the app's next client connects to it. */
    public static AppDriver withBroker() throws IOException {
        int port;
        // Binding port 0 yields a free port number; the socket is closed before the broker binds
        // that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Server broker = Broker.start(port);
        AppDriver driver = new AppDriver("tcp://127.0.0.1:" + port);
        // Kept so that stop also shuts this broker down.
        driver.broker = broker;
        // A client from an earlier test in this JVM would still name that test's broker.
        MqttClient.Companion.setInstance(null);
        return driver;
    }

    /** Posts a JSON body to the server, as the phone app or the back office does. */
    public void post(String path, String json) throws IOException {
        HttpURLConnection post = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = post.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and waits for the answer, so the post has reached the
        // server once this returns.
        if (post.getResponseCode() != 200) throw new IOException(path + " answered " + post.getResponseCode());
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, post-create, resume and visible, so the activity is on screen
        // when it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static Intent launcher() {
        // The leanback launch intent is the one a TV launcher sends; the package manager returns
        // null if the manifest declares none.
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLeanbackLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Runs for up to the given seconds of app time until the activity starts another; returns that intent or null. */
    public static Intent nextStarted(Activity activity, int seconds) throws InterruptedException {
        // Runs four rounds per second of app time. Each round advances the clock 250 ms and sleeps
        // 20 ms so the network threads can work; for example, 20 seconds gives 80 rounds, at most
        // 1.6 s of real time.
        for (int i = 0; i < seconds * 4; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // getNextStartedActivity removes the intent it returns, so a later call sees only
            // later starts.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
        }
        return null;
    }

    /** Lets the main looper and the clock run for six seconds of app time, and the network's threads meanwhile. */
    public static void settle() throws InterruptedException {
        // 30 rounds of 200 ms make six seconds of app time; the 30 ms sleeps give about 0.9 s of
        // real time.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /** Lets the main looper and the network's threads run until the condition holds, for up to ten seconds. */
    public static void settleUntil(BooleanSupplier done) throws InterruptedException {
        // 250 rounds of 40 ms sleep is ten seconds of real time, during which 25 seconds of app
        // time pass. The condition is checked before each round, and the method returns silently
        // if it never holds.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Logs the data's demo account in, as a finished login leaves it. */
    public static void login() throws InterruptedException {
        AtomicReference<TokenItem> token = new AtomicReference<>();
        // The callback ignores failure, so a failed login leaves token null and the lines after
        // the wait throw.
        ApiController.Companion.getInstance().getLoginToken(RuntimeEnvironment.getApplication(),
                new ApiForUser.LoginParams("password", "demo@example.com", "secret1"), new Callback<TokenItem>() {
                    public void onResponse(Call<TokenItem> call, Response<TokenItem> response) { token.set(response.body()); }
                    public void onFailure(Call<TokenItem> call, Throwable t) {}
                });
        settleUntil(() -> token.get() != null);
        // Uses the creation time from the server's answer rather than a fixed one.
        UserPrefs.getInstance().saveTokens(token.get().getAccess_token(), token.get().getRefresh_token(), token.get().getCreated_at(), "3600");
    }

    /** Makes the device a TV, as the UI mode manager of one reports it. */
    public static void asTelevision() {
        shadowOf((UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        // The cached mode would still hold the earlier answer, so it is cleared to let the new
        // type take effect.
        forgetUiMode();
    }

    /** The app caches the UI mode for the process; each test asks again. */
    private static void forgetUiMode() {
        try {
            // Reaches the private static flag by name; if the field is renamed, every driver fails
            // with IllegalStateException.
            Field checked = DeviceUtils.class.getDeclaredField("uiModeChecked");
            checked.setAccessible(true);
            checked.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        server.stop();
        // broker is set only by withBroker.
        if (broker != null) broker.stopServer();
    }
}
