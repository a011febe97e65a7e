/*
 * Builds Retrofit instances for the API bases, each on its own OkHttp client with ten-second
 * connect and read timeouts, a header interceptor chosen by secretMode, and TLS trusting the
 * platform's default certificates through the app's socket factory. Responses are parsed by Gson
 * and callbacks run on the main thread. The TLS protocol list is static in the socket factory, so
 * setTlsVersion affects every client rather than one.
 */
package app.net.intercept;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.http.OkHttpHolder;
import app.device.UserPrefs;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitProvider {

    /** Gives the Authorization header: Basic for the client itself, else the user's token. */
    public static final RetrofitProvider provider = new RetrofitProvider();

    /**
     * An encoding failure is rethrown unchecked, so callers need no handler for it.
     */
    public String getAuthorization(boolean isBasic) {
        try {
            return isBasic ? UserPrefs.getInstance().getBasicAuth() : UserPrefs.getInstance().getAuthorizationHeader();
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Null while the base URL is blank; callbacks run on the main thread. */
    public static Retrofit createRetrofit(String baseUrl, boolean isTrust, Context context, int secretMode) {
        // Retrofit's builder rejects a blank base URL by throwing, so null is returned instead and
        // callers must check for it.
        if (baseUrl == null || baseUrl.trim().isEmpty()) return null;
        return create(baseUrl, isTrust, secretMode);
    }

    public static void setTlsVersion(Context context, String version) {
        TlsSocketFactory.enabledProtocols = new String[]{version};
    }

    public static Retrofit create(
            String baseUrl,
            boolean isTrust,
            int secretMode) {

        OkHttpClient client = createClient(isTrust, secretMode);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        return retrofit;
    }

    private static OkHttpClient createClient(boolean isTrust, int secretMode) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor(secretMode));

        SSLContext sslContext = null;
        X509TrustManager trustManager = null;
        try {
            trustManager = defaultTrustManager();
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; a null random source takes
            // the default.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        // OkHttp is given the same trust manager as the socket factory so it checks chains against
        // the same certificates.
        builder.sslSocketFactory(new TlsSocketFactory(sslContext.getSocketFactory()), trustManager);

        OkHttpClient okHttpClient = builder.build();
        OkHttpHolder.getInstance(okHttpClient);
        return okHttpClient;
    }

    private static X509TrustManager defaultTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's installed trusted certificates.
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new IllegalStateException("No default X509TrustManager available");
    }

}
