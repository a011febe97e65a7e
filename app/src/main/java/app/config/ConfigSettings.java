/*
 * Holds static server addresses that the config answer fills through the setters and API clients
 * read through the getters. Each API getter passes through base(), which also makes every base end
 * in exactly one added slash, ready for relative request paths. The MQTT host and port both come
 * from parsing a single URL.
 */
package app.config;

import java.util.ArrayList;

/**
 * The server addresses. Until the server's config_setting answers, every API base is the bootstrap
 * config URL, which the system property "app.config.url" sets (default http://localhost:8080/).
 */
public final class ConfigSettings {
    private static String configUrl = System.getProperty("app.config.url", "http://localhost:8080/");
    private static String apiUrl, sessionUrl, staticUrl, usersUrl, billingUrl, pluginUrl, tvboxUrl, wssTvboxUrl, webUrl;
    private static String mqttHost;
    /**
     * The standard MQTT port; a URL without a port keeps whatever port was last set, starting with
     * this one.
     */
    private static int mqttPort = 1883;
    private static ArrayList<Integer> adPlayPoint = new ArrayList<>();

    private ConfigSettings() {}

    private static String base(String url) {
        // For example "x/api" becomes "x/api/", and null or "" gives the config URL.
        if (url == null || url.isEmpty()) return getConfigUrl();
        return url.endsWith("/") ? url : url + "/";
    }

    private static String stripSlash(String url) {
        // Removes only one trailing slash: "a//" becomes "a/"; null comes back null.
        return url != null && url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public static String getConfigUrl() { return configUrl.endsWith("/") ? configUrl : configUrl + "/"; }
    public static void setConfigUrl(String url) { configUrl = url; }

    public static String getMainUrl() { return base(apiUrl); }
    public static String getUserUrl() { return base(usersUrl); }
    public static String getVideoUrl() { return base(staticUrl); }
    public static String getCommonUrl() { return base(pluginUrl); }
    public static String getPayUrl() { return base(billingUrl); }
    public static String getSearchUrl() { return base(sessionUrl); }

    /** The MQTT broker's host (EMQTT_URL), null until the config names one. */
    public static String getHost() { return mqttHost; }
    public static int getPort() { return mqttPort; }
    /** The web site (WEB_URL), null until the config names one. */
    public static String getWebHost() { return webUrl; }
    public static ArrayList<Integer> getAdPlayPoint() { return adPlayPoint; }

    public static void setApiUrl(String url) { apiUrl = url; }
    public static void setSessionUrl(String url) { sessionUrl = url; }
    public static void setStaticUrl(String url) { staticUrl = url; }
    public static void setUsersUrl(String url) { usersUrl = url; }
    public static void setBillingUrl(String url) { billingUrl = url; }
    public static void setPluginUrl(String url) { pluginUrl = url; }
    public static void setTvboxUrl(String url) { tvboxUrl = url; }
    public static void setWSSTvboxUrl(String url) { wssTvboxUrl = stripSlash(url); }
    public static void setWebUrl(String url) { webUrl = stripSlash(url); }
    /**
     * The list is kept, not copied; getAdPlayPoint hands out this same list, so changes on either
     * side are shared.
     */
    public static void setAdPlayPoint(ArrayList<Integer> points) { adPlayPoint = points; }

    /** EMQTT_URL is "tcp://host:port" (scheme and port optional). */
    public static void setEmqttUrl(String url) {
        String hostPort = stripSlash(url).replaceFirst("^[a-z]+://", "");
        int colon = hostPort.lastIndexOf(':');
        mqttHost = colon < 0 ? hostPort : hostPort.substring(0, colon);
        if (colon >= 0) mqttPort = Integer.parseInt(hostPort.substring(colon + 1));
    }
}
