/*
 * Adds JSON, authorization, locale, platform, version and VTag headers to every request. Locale
 * and version come from AppConfig once at construction, with fixed fallbacks when null. vTag is
 * public and static, so one change affects every instance.
 */
package app.net.intercept;

import java.io.IOException;

import app.config.AppConfig;
import okhttp3.Interceptor;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    public static String vTag = "false";
    int mode ;
    String locale =null;
    String version =null;

    public HeaderInterceptor(int mode) {
        this.mode = mode;
        // Fields are always null here, so AppConfig is always consulted.
        if(locale==null) {
            locale = AppConfig.instance.getLocale();
        }
        if(locale==null) {
            locale = "zh-TW";
        }

        if(version == null)
            version = AppConfig.instance.getVersion();
        if(version == null)
            version = "3.8.017";
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if(locale==null) {
            locale = "zh-TW";
        }

        if(version == null)
            version = "3.8.017";

        // OkHttp rejects null header values, so a vTag set to null elsewhere is reset before use.
        if(vTag == null)
            vTag = "false";

        // addHeader appends, so headers already on the request stay beside these; Authorization is
        // computed anew per request.
        Response response = chain.proceed(chain.request().newBuilder()
                .addHeader("Content-Type", "application/json")
                .addHeader("Accept", "application/json")
                .addHeader("Authorization", RetrofitProvider.provider.getAuthorization(mode == 0))
                .addHeader("Accept-Charset", "UTF-8")
                .addHeader("locale", locale)
                .addHeader("X-Vidol-Platform", "android-tv")
                .addHeader("X-Vidol-Version",version)
                .addHeader("VTag", vTag)
                .build());

        return response;
    }
}
