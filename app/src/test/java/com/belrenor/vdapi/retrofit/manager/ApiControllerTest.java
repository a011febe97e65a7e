/*
 * Exercises the API controller under Robolectric against a local stub server. Each test points the
 * config URL at the stub, clears the stored base URLs and user prefs, and stops the server
 * afterwards. Result stores whatever Retrofit delivers and polls for it while draining the main
 * looper, where Retrofit's callbacks run on Android. The tests cover three things: how a fetched
 * config replaces the base URLs, how parsed models serialize and read numeric flags, and how an
 * expired token makes a guarded call wait for a refresh and then replay it.
 */
package com.belrenor.vdapi.retrofit.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.belrenor.vdapi.model.CheckRightsItem;
import com.belrenor.vdapi.model.CheckRightsParams;
import com.belrenor.vdapi.model.ConfigSettingInfo;
import com.belrenor.vdapi.model.GlobalSearchItem;
import com.belrenor.vdapi.model.PayKitHistory;
import com.belrenor.vdapi.model.SendMessageData;
import com.belrenor.vdapi.model.TokenItem;
import com.belrenor.vdapi.model.UseTicketHistory;
import com.belrenor.vdapi.retrofit.request.ApiForUser;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import app.config.ConfigSettings;
import app.device.UserPrefs;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import stub.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ApiControllerTest {
    /**
     * Creation time given to saved tokens so that, with the 3600-second lifetime passed alongside,
     * they count as expired.
     */
    private static final String LONG_AGO = "2020-01-01T00:00:00+0000";
    private ApiServer server;
    private Context context;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take a free port. The second argument is the MQTT URL that the
        // served config names, and the config test expects that host and port back.
        server = new ApiServer(0, "tcp://127.0.0.1:18830");
        context = RuntimeEnvironment.getApplication();
        // The bootstrap URL names the server as localhost; the server names itself as 127.0.0.1.
        ConfigSettings.setConfigUrl(server.getUrl().replace("127.0.0.1", "localhost"));
        // With these cleared, every base URL falls back to the config URL until a config answers,
        // as the first assertion of the config test checks.
        ConfigSettings.setApiUrl(null);
        ConfigSettings.setUsersUrl(null);
        ConfigSettings.setStaticUrl(null);
        // Starts each test from empty user prefs, so no earlier login carries over.
        UserPrefs.getInstance().clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Collects a callback's outcome: the response, or the failure. */
    static final class Result<T> implements Callback<T> {
        /**
         * Holds either the Response or the Throwable; null means no outcome has arrived yet.
         */
        final AtomicReference<Object> outcome = new AtomicReference<>();

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            outcome.set(response);
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            outcome.set(t);
        }

        /**
         * Polls up to 200 times, 25 ms apart, which is about five seconds in all. Each round idles
         * the main looper so a callback posted there can run; it returns null if nothing arrived.
         */
        Object await() throws InterruptedException {
            for (int i = 0; i < 200 && outcome.get() == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return outcome.get();
        }

        @SuppressWarnings("unchecked")
        T body() throws InterruptedException {
            // Assumes a response arrived: a failure makes the cast throw, and a timeout makes the
            // body call throw on null, either way failing the test.
            return ((Response<T>) await()).body();
        }
    }

    @Test
    public void configFetchSwitchesTheBaseUrlsToTheServersOwn() throws Exception {
        // Before any config, the main URL is the bootstrap URL set in startServer, with localhost
        // as its host.
        assertEquals(server.getUrl().replace("127.0.0.1", "localhost"), ConfigSettings.getMainUrl());
        Result<ConfigSettingInfo> config = new Result<>();
        // The callback only stores the answer; body() waits for it before parseconfigSettingInfo
        // applies it.
        ApiController.Companion.getInstance().getConfigSetting(context, null, config);
        ApiController.Companion.getInstance().parseconfigSettingInfo(config.body());

        assertEquals(server.getUrl(), ConfigSettings.getMainUrl());
        assertEquals(server.getUrl(), ConfigSettings.getUserUrl());
        assertEquals(server.getUrl(), ConfigSettings.getVideoUrl());
        assertEquals(server.getUrl(), ConfigSettings.getPayUrl());
        assertEquals("127.0.0.1", ConfigSettings.getHost());
        assertEquals(18830, ConfigSettings.getPort());
        assertEquals("https://127.0.0.1", ConfigSettings.getWebHost());
        // The config, with its nested urls and preview times, can be handed on as a Serializable.
        serialize(config.body());
    }

    private static void serialize(Object model) throws IOException {
        // Throws NotSerializableException if any object reachable from the model cannot be
        // serialized; the bytes themselves are discarded.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(model);
    }

    @Test
    public void modelsWithListsSerializeAndNumericFlagsReadAsNumbers() throws Exception {
        Gson gson = new Gson();
        // Each of these models holds a list, so serializing it also checks the list's element
        // type.
        serialize(gson.fromJson("{\"data\":[{\"order_sn\":\"A1\",\"package_title\":\"Monthly VIP\"}]}", PayKitHistory.class));
        serialize(gson.fromJson("{\"query_list_used\":[{\"used_quantity\":\"1\",\"episode_id\":\"10001\"}]}", UseTicketHistory.class));
        serialize(gson.fromJson("{\"sys_announce\":true,\"data\":[{\"imageAPP\":\"a.png\",\"timestamp\":1}]}", SendMessageData.MQTTSystemAnnouncementMessagedata.class));
        // The flags arrive as the number 1 and must read as true.
        GlobalSearchItem live = gson.fromJson("{\"suggest_is_live\":1,\"the_end\":1}", GlobalSearchItem.class);
        assertTrue(live.getIsLive());
        assertTrue(live.getThe_end());
    }

    private TokenItem login() throws InterruptedException {
        Result<TokenItem> token = new Result<>();
        ApiController.Companion.getInstance().getLoginToken(context, new ApiForUser.LoginParams("password", "demo@example.com", "secret1"), token);
        return token.body();
    }

    private static CheckRightsParams episode(String id) {
        CheckRightsParams params = new CheckRightsParams();
        params.setItem_type("episode");
        params.setItem_id(id);
        return params;
    }

    @Test
    public void anExpiredTokenQueuesGuardedCallsAndTheRefreshReplaysThem() throws Exception {
        TokenItem token = login();
        // The real tokens are saved with LONG_AGO as their creation time, so the access token
        // counts as expired.
        assertTrue(UserPrefs.getInstance().saveTokens(token.getAccess_token(), token.getRefresh_token(), LONG_AGO, "3600"));

        Result<CheckRightsItem> rights = new Result<>();
        // With the token expired, the call is queued rather than sent: the method returns null and
        // the callback has no outcome yet.
        assertNull(ApiController.Companion.getInstance().getCheckrights(context, episode("10002"), rights));
        assertNull(rights.outcome.get());

        // body() drives the looper until the refresh finishes and the queued call is replayed with
        // the new token.
        CheckRightsItem answer = rights.body();
        assertNotNull(answer);
        // Sent with the refreshed token: the member has no plan, so the paid episode is refused as such.
        assertEquals(40302, answer.getStatus_code());
        // The refresh replaced the stored access token, and the new one is no longer expired.
        assertNotEquals(token.getAccess_token(), UserPrefs.getInstance().getAccessToken());
        assertEquals(false, ApiHelper.Companion.checkTimeExpired());
    }
}
