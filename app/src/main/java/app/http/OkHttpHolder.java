/*
 * Keeps one shared OkHttpHolder, created lazily under double-checked locking, and creating it runs
 * LogSetup.init. Only the client passed on the first getInstance call reaches the constructor;
 * later arguments are ignored.
 */
package app.http;

import app.http.log.LogSetup;

import okhttp3.OkHttpClient;

public class OkHttpHolder {
    /**
     * Volatile so an unlocked read in getInstance sees a fully constructed object.
     */
    private static volatile OkHttpHolder instance;

    public OkHttpHolder(OkHttpClient defaultHttpClient) {
        if (defaultHttpClient == null) {
            defaultHttpClient = new OkHttpClient();
        }
        LogSetup.init();
    }

    public static OkHttpHolder getInstance(OkHttpClient defaultHttpClient) {
        if (instance == null) {
            synchronized (OkHttpHolder.class) {
                if (instance == null) {
                    instance = new OkHttpHolder(defaultHttpClient);
                }
            }
        }
        return instance;
    }
}
