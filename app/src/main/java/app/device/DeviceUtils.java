/*
 * Holds process-wide device and session state in static fields and offers static helpers for
 * network checks, MAC lookup, screen launches, dialogs and QR bitmaps. The auth token, premium
 * flag, device type, subscription id and fallback flag getters return their stored values only
 * once the public initialized flag is set, so setters may run earlier but their values stay hidden
 * until then. isSmartTvMode and isPartnerBoxMode combine the developer-mode switch, the fallback
 * flag and the device type. When the network is down, the network error dialog's retry button
 * either shows the dialog again or calls handleActivityContext so the current screen can reload.
 * createHandler must run before obtainMessage, because both use the shared handler field.
 */
package app.device;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.mivenix.NewVidol.View.Programme.ProgrammeActivity;
import com.mivenix.NewVidol.View.Programme.ProgrammeFragment;
import com.mivenix.activity.BandottPaymentActivity;
import com.mivenix.activity.PayKitActivity;
import com.mivenix.activity.PayKitHistoryActivity;
import com.mivenix.application.ActivityTracker;
import com.mivenix.application.VidolApplication;
import com.mivenix.login.LoginManualActivity;
import com.mivenix.login.LoginSelectActivity;
import com.mivenix.main.SplashActivity;
import com.mivenix.player.PlayerNativeActivity;
import com.mivenix.player.PlayerY2BActivity;
import com.mivenix.tv.R;
import com.belrenor.vdapi.model.SubMenuItem;

import app.ui.animation.ScaleHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public class DeviceUtils {

    /**
     * Cached answer of isTvMode(Context); it is meaningful only after uiModeChecked has been set.
     */
    private static boolean isTvMode = false;

    public static int retryCount = 3;
    public static boolean logEnabled = true;
    public static boolean debugMode = false;
    public static boolean simulateEth = false;
    public static boolean cacheEnabled = true;
    private static boolean uiModeChecked = false;
    public static int maxLineCount = 4;
    /**
     * Gates several getters: while false, the auth token, device type and subscription id read as
     * null, and the premium and fallback flags read as false.
     */
    public static boolean initialized = false;
    /**
     * Set by createHandler and read by obtainMessage; it stays null until createHandler has run at
     * least once.
     */
    private static Handler handler;
    private static boolean isPremium = false;
    private static boolean fallbackFlag = false;
    private static DeviceType deviceType = DeviceType.SMART_TV;
    private static String subscriptionId = null;
    private static Context appContext;
    private static String serverHost = null;
    private static String deviceId;
    private static String authToken;
    /**
     * getLocale decides language on its first call only, and later changes to the default locale
     * are ignored.
     */
    private static boolean localeChecked = false;
    private static String language = "zh-TW";
    /**
     * Last value picked by getDeviceMacAddress; each call recomputes it rather than reading this
     * cache.
     */
    private static String macAddress = null;
    private static Message pendingMessage;
    /**
     * ethAvailable and ethChecked cache hasEthernet's first answer for the life of the process,
     * including a negative answer.
     */
    private static boolean ethAvailable = false;
    private static boolean ethChecked = false;
    /**
     * The single network error dialog; showNetworkErrorDialog dismisses a showing one before
     * replacing it.
     */
    public static Dialog networkErrorDialog;
    private static ArrayList<SubMenuItem> subMenuItems;
    /**
     * Shared extras map; passing it to startActivityWithMap or startActivityForResultWithMap sends
     * a copy and then empties it.
     */
    public static HashMap<String, Object> pendingExtras = new HashMap<String, Object>();

    /** Home items played by this custom player are left out while filterBlocked is set. */
    public static int blockedPlayerId = -1;
    /** Ads come from the sample VAST tag instead of the app's own tags. */
    public static boolean useTestAdUrl = false;
    public static boolean filterBlocked;

    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }

    public enum DeviceType {
        SMART_TV,
        SMART_BOX,
    }

    /**
     * Returns a random (type 4) UUID in its 36-character text form.
     */
    public static String generateUuid() {
        String tid = UUID.randomUUID().toString();
        return tid;
    }

    public static void setSubMenuItems(ArrayList<SubMenuItem> items) {
        subMenuItems = items;
    }

    public static ArrayList<SubMenuItem> getSubMenuItems() {
        return subMenuItems;
    }

    /**
     * The Joda dateTime parser needs a full date-time with fractional seconds and an offset, and
     * throws IllegalArgumentException on anything else. SimpleDateFormat then formats in the
     * device's default time zone and locale, so the same input can print differently on different
     * devices.
     */
    public static String formatIsoDate(String isoDate, String pattern) {
        DateTime dt = ISODateTimeFormat.dateTime().parseDateTime(isoDate);
        Date dateObj = dt.toDate();
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(dateObj.getTime());
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise it returns
     * true if eth0 was found by hasEthernet or the active network is WiFi or mobile.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        if (ctx == null) {
            return false;
        } else {
            ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();

            // hasEthernet is cached, so the eth0 part of this test reflects the first check made
            // in the process.
            return activeNetwork != null && (hasEthernet() || activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE);
        }
    }

    /**
     * Unlike isNetworkAvailable, this does not check for null and also counts a network that is
     * still connecting.
     */
    public static boolean isConnected(Context context) {
        NetworkInfo activeNetwork = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    // eth0 counts as available once it reports a second interface address; the result is cached
    private static boolean hasEthernet() {
        if (ethChecked) return ethAvailable;

        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface ni = en.nextElement();
                if (ni != null && ni.getDisplayName() != null && ni.getDisplayName().equals("eth0")) {
                    List<InterfaceAddress> addresses = ni.getInterfaceAddresses();
                    // The loop returns as soon as index 1 exists, so eth0 needs two or more
                    // interface addresses; one address or none falls through to false.
                    for (int i = 0; i < addresses.size(); i++) {
                        if (i == 1) {
                            ethAvailable = true;
                            ethChecked = true;
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        ethAvailable = false;
        ethChecked = true;
        return false;
    }

    public static Context getApplicationContextValue() {
        return ActivityTracker.getCurrentContext();
    }

    public static void setDeviceId(String did) {
        deviceId = did;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    /**
     * Returns null until initialized is set, even if setAuthToken was already called.
     */
    public static String getAuthTokenValue() {
        if (initialized)
            return authToken;

        return null;
    }

    public static void setServerHost(String value) {
        serverHost = value;
    }

    public static String getServerHost() {
        return serverHost;
    }

    public static void setPremium(boolean value) {
        isPremium = value;
    }

    public static boolean isPremium() {
        if (initialized)
            return isPremium;

        return false;
    }

    /**
     * True while the application's contextReleased flag is false; showNetworkErrorDialog uses it
     * to skip showing the dialog.
     */
    public static boolean isNotBlocked() {
        return !VidolApplication.getInstance().contextReleased;
    }

    public static Boolean isBandottEnabled() {
        return false;
    }

    public static void showVideoUnavailable(Activity activity, String message, boolean finish) {
        // A null or empty message falls back to a fixed built-in text.
        Toast.makeText(activity, (message != null && message.length() > 0) ? message : "此影片目前無法觀看, 請稍候再試試看, 謝謝", Toast.LENGTH_LONG).show();

        if (finish)
            activity.finish();
    }

    /**
     * content is parsed as a URI and passed to the splash screen as the intent data.
     */
    public static void openSplash(Context context, String content) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setClass(context, SplashActivity.class);
            intent.setData(Uri.parse(content));
            context.startActivity(intent);
        }
    }

    /**
     * An index of -1 means no index extra is sent, and a null extra is left out; the extra travels
     * under the programme screen's extra key.
     */
    public static void openPlayer(Context context, int id, boolean enabled, int index, String extra) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setClass(context, PlayerNativeActivity.class);
            intent.putExtra(PlayerNativeActivity.EXTRA_ID, id);
            intent.putExtra(PlayerNativeActivity.EXTRA_ENABLED, enabled);
            if (index != -1) {
                intent.putExtra(PlayerNativeActivity.EXTRA_INDEX, index);
            }
            if (extra != null) {
                intent.putExtra(ProgrammeActivity.Companion.getExtraKey(), extra);
            }
            context.startActivity(intent);
        }
    }

    /**
     * The programme id and title are packed into a Bundle using the fragment's keys, and the
     * optional extra is added under the programme screen's key.
     */
    public static void openProgramme(Context context, int id, String title, String extra) {
        if (context != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(ProgrammeFragment.Companion.getIdKey(), id);
            bundle.putString(ProgrammeFragment.Companion.getTitleKey(), title);
            Intent intent = new Intent();
            intent.setClass(context, ProgrammeActivity.class);
            intent.putExtras(bundle);
            if (extra != null) {
                intent.putExtra(ProgrammeActivity.Companion.getExtraKey(), extra);
            }
            context.startActivity(intent);
        }
    }

    public static void setAuthToken(String value) {
        authToken = value;
    }

    /**
     * Finishes the current task (with finishAndRemoveTask on API 21 and later, which also drops it
     * from recents; otherwise finishAffinity), sends the user to the home screen, and then ends
     * the process. When no activity is tracked, only the process exit runs.
     */
    public static void restartApp() {
        Activity currentActivity = getCurrentActivity();

        if (currentActivity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                currentActivity.finishAndRemoveTask();
            else
                currentActivity.finishAffinity();

            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            currentActivity.startActivity(homeIntent);
        }

        // System.exit stops the process here, after the home intent has been handed to the system.
        System.exit(1);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static Toast makeToast(Context context, String message) {

        return Toast.makeText(context, message, Toast.LENGTH_LONG);
    }

    /**
     * densityDpi divided by the 160 dpi baseline gives the scale; for example, at 320 dpi, 10 dp
     * becomes 10 × 2 = 20 px.
     */
    public static float dpToPx(float dp, Context context) {
        float px = dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
        return px;
    }

    /**
     * The context must be an Activity, because it is cast to one to check isFinishing. Nothing is
     * shown when the context is null, when the application context is released, or when the
     * activity is finishing.
     */
    public static void showNetworkErrorDialog(final Context context) {
        if (context == null) {
            return;
        }
        if (!isNotBlocked()) {
            return;
        }
        if (((Activity) context).isFinishing()) {
            return;
        }
        if (context != null) {

            // Only one such dialog is kept: a visible one is dismissed before the new one is built
            // and stored.
            if (DeviceUtils.networkErrorDialog != null && DeviceUtils.networkErrorDialog.isShowing()) {
                DeviceUtils.networkErrorDialog.dismiss();
            }

            // The dialog cannot be cancelled, so the user must choose WiFi settings or retry.
            DeviceUtils.networkErrorDialog =
                    new AlertDialog.Builder(context)
                            .setTitle("糟糕!!")
                            .setMessage("您的網路似乎出現了點問題!!是否要前往設定查看您的網路狀態?")
                            .setCancelable(false)
                            .setPositiveButton(context.getText(R.string.goto_network_setting), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                    context.startActivity(intent);
                                }
                            })
                            .setNegativeButton(context.getText(R.string.retry), new DialogInterface.OnClickListener() {
                                // Retry re-checks the network: if it is still down, the dialog is
                                // rebuilt; if it is up, handleActivityContext lets the current
                                // screen reload.
                                public void onClick(DialogInterface dialog, int which) {
                                    if (!isNetworkAvailable(context))
                                        showNetworkErrorDialog(context);
                                    else if (isNetworkAvailable(context))
                                        handleActivityContext(context);
                                }
                            })
                            .show();
        }
    }

    /**
     * Returns the MD5 digest as 32 lowercase hex characters, or an empty string if MD5 is
     * unavailable. Before hashing, each char is cast to a byte, which keeps only its low 8 bits.
     */
    public static String md5(String input) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        char[] inputCharArray = input.toCharArray();
        byte[] inputByteArray = new byte[inputCharArray.length];
        for (int i = 0; i < inputCharArray.length; i++) {
            inputByteArray[i] = (byte) inputCharArray[i];
        }

        byte[] digest = md.digest(inputByteArray);
        StringBuffer hexstr = new StringBuffer();
        String shaHex = "";
        for (int i = 0; i < digest.length; i++) {
            // Masking with 0xFF makes the byte unsigned before the hex conversion; for example,
            // byte 0x0A gives "a", which the check below pads to "0a".
            shaHex = Integer.toHexString(digest[i] & 0xFF);
            if (shaHex.length() < 2) {
                hexstr.append(0);
            }
            hexstr.append(shaHex);
        }

        return hexstr.toString();
    }

    public static void startActivity(Context context, Class<?> clazz) {
        if (context != null) {
            Intent it = new Intent();
            it.setClass(context, clazz);
            context.startActivity(it);
        }
    }

    /**
     * A null context does nothing. Otherwise pendingExtras is always cleared after the launch,
     * even when a different map was passed.
     */
    public static void startActivityWithMap(Context context, Class<?> clazz, Serializable map) {
        if (context != null) {
            Intent it = new Intent();
            it.setClass(context, clazz);
            // A device parcels the intent, so the screen gets a copy of the map cleared below.
            it.putExtra("map", map == pendingExtras ? new HashMap<>(pendingExtras) : map);
            context.startActivity(it);
            pendingExtras.clear();
        }
    }

    /**
     * context is not checked for null. A null map adds no extra, but pendingExtras is still
     * cleared.
     */
    public static void startActivityForResultWithMap(Activity context, Class<?> clazz, int flag, Serializable map) {
        Intent it = new Intent();
        it.setClass(context, clazz);
        if (map != null)
            it.putExtra("map", map == pendingExtras ? new HashMap<>(pendingExtras) : map);
        context.startActivityForResult(it, flag);
        pendingExtras.clear();
    }

    public static void setDeviceType(DeviceType type) {
        deviceType = type;
    }

    public static DeviceType getDeviceType() {
        // null before initialization, which is why isSmartTvMode and isPartnerBoxMode compare
        // against null before checking the type.
        return initialized ? deviceType : null;
    }

    public static void setSubscriptionId(String value) {
        subscriptionId = value;
    }

    public static String getSubscriptionId() {
        return initialized ? subscriptionId : null;
    }

    public static long getNowMillis() {
        return new Date().getTime();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setFallbackFlag(boolean value) {
        fallbackFlag = value;
    }

    /**
     * In developer mode this mirrors isPremium; otherwise it returns the stored fallback flag.
     * Before initialization it is false either way.
     */
    public static boolean isFallbackEnabled() {
       if (initialized)
           return (SplashActivity.developerMode ? isPremium() : fallbackFlag);

       return false;
    }

    /**
     * In developer mode only the premium flag counts; otherwise the fallback flag must be on and
     * the device type must be SMART_TV.
     */
    public static boolean isSmartTvMode() {
        return SplashActivity.developerMode ? isPremium() : (isFallbackEnabled() && getDeviceType() != null && getDeviceType() == DeviceType.SMART_TV);
    }

    public static boolean isPartnerBoxMode() {
        // The SMART_BOX twin of isSmartTvMode.
        return SplashActivity.developerMode ? isPremium() : (isFallbackEnabled() && getDeviceType() != null && getDeviceType() == DeviceType.SMART_BOX);
    }

    /**
     * True only for a rating of exactly 18; 16 or 21 give false.
     */
    public static boolean isEpisodeAlready18(int contentRating) {
        return contentRating == 18;
    }

    /**
     * True only on API 21 and later, in TV UI mode, with speech recognition available, and either
     * no stored fetch time (-1) or at least two hours since it. For example, a stored time one
     * hour ago gives false.
     */
    public static boolean shouldShowVoiceSearch(Context context) {
        if (context == null)
            return false;

        boolean used = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (DeviceUtils.isTvMode(context)) {
                if (!SpeechRecognizer.isRecognitionAvailable(context))
                    return false;

                // Reads the last search-data fetch time from the SP_SEARCH preferences, with -1
                // when it was never stored.
                long lastTime = (Long) new PrefsHelper(context).getValue("SP_SEARCH", "long", "SP_SEARCH_LAST_GET_DATA_TIME", -1);

                if (lastTime == -1) return true;

                long now = System.currentTimeMillis();

                // refresh at most every two hours
                if ((now - lastTime) >= 7200000L) return true;
            }
        }

        return used;
    }

    /**
     * If the model already starts with the manufacturer name (ignoring case), only the capitalized
     * model is returned; otherwise the capitalized manufacturer, a space and the model. For
     * example, manufacturer "abc" with model "xy1" gives "Abc xy1".
     */
    public static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Asks the current screen to reload after connectivity returns. It proceeds when the
     * application context is null or not released. The instanceof checks run in order, so only the
     * first matching screen's method is called, and other screen types do nothing.
     */
    public static void handleActivityContext(Context context) {

        if (context == null) {
            return;
        }
        if (context.getApplicationContext() == null || !((VidolApplication)context.getApplicationContext()).contextReleased) {
            if (context instanceof SplashActivity) {
                ((SplashActivity) context).restartSplash();
            } else if (context instanceof LoginSelectActivity) {
                ((LoginSelectActivity) context).refresh();
            } else if (context instanceof PlayerNativeActivity) {
                ((PlayerNativeActivity) context).onIdle();
            } else if (context instanceof LoginManualActivity) {
                ((LoginManualActivity) context).onInputReady();
            } else if (isBandottEnabled() && context instanceof BandottPaymentActivity) {
                ((BandottPaymentActivity) context).reloadPayment();
            } else if (context instanceof PlayerY2BActivity) {
                ((PlayerY2BActivity) context).onSeekbarReset();
            } else if (context instanceof PayKitHistoryActivity) {
                ((PayKitHistoryActivity) context).reload();
            } else if (context instanceof PayKitActivity) {
                ((PayKitActivity) context).retryProfileCheck();
            }
        }
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Activity getCurrentActivity() {
        return ActivityTracker.getCurrentActivity();
    }

    /**
     * Builds a new handler on the calling thread's looper and stores it in the shared field,
     * replacing any earlier one. Message what 0 opens the payment screen when isBandottEnabled is
     * true, 1 shows a payment-failure toast, and 2 finishes appContext, which must then be an
     * Activity. Any other value is left unhandled.
     */
    public static Handler createHandler(final Context context) {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case 0:
                        if( isBandottEnabled() )
                            DeviceUtils.startActivity(context, BandottPaymentActivity.class);
                        return true;
                    case 1:
                        DeviceUtils.makeToast(context, "付費失敗").show();
                        return true;
                    case 2:
                        ((Activity)appContext).finish();
                        return true;
                    default:
                        return false;
                }
            }
        });
        return handler;
    }

    /**
     * Reads in chunks of 4096 characters until read returns -1. It does not close the reader;
     * readFile does that.
     */
    public static String readStream(Reader r) throws Exception {
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[0x1000];
        int length = r.read(buffer);
        while (length >= 0) {
            sb.append(buffer, 0, length);
            length = r.read(buffer);
        }
        return sb.toString();
    }

    public static String readFile(String file) throws Exception {
        // FileReader decodes the file with the platform default charset.
        Reader r = new FileReader(file);
        String s = readStream(r);
        r.close();
        return s;
    }

    /**
     * Returns "" for null or empty input; otherwise it uppercases only the first character, so
     * "abc tv" becomes "Abc tv".
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static String getLocale() {
        if (!localeChecked) {
            localeChecked = true;
            // A default locale such as zh_TW becomes "zh-tw", which matches and maps to zh-TW; a
            // locale such as en_GB matches none of the three tokens and maps to en-US.
            String locale = Locale.getDefault().toString().replace("_", "-").toLowerCase();
            if( !locale.contains("tw") && !locale.contains("zh")  && !locale.contains("cn") )
                language = "en-US";
            else
                language = "zh-TW";
        }
        return language;
    }

    public static String getWifiMac(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wm.getConnectionInfo();
        return wi.getMacAddress();
    }

    /**
     * Returns the first ifconfig line that contains HWaddr, trimmed to the text after the
     * six-letter tag, which keeps any leading spaces and drops the last character. It returns null
     * when no line contains the tag. When the command fails, execCommand's joined output may lack
     * the tag, and it is then returned unchanged.
     */
    public static String getBusyboxMac() {
        String result = execCommand("busybox ifconfig", "HWaddr");
        if (result == null) {
            return null;
        }
        if (result != null && result.length() > 0 && result.contains("HWaddr")) {
            result = result.substring(result.indexOf("HWaddr") + 6, result.length() - 1);
        }
        return result;
    }

    /**
     * Returns the first address that is not loopback and whose text has no colon, which excludes
     * IPv6. It returns null when there is none or when enumeration throws.
     */
    public static InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {
            // 列舉所有的網路介面
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            while (en_netInterface.hasMoreElements()) {// 是否還有元素
                NetworkInterface ni = en_netInterface.nextElement();// 得到下一個元素
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();// 得到一個ip地址列舉
                while (en_ip.hasMoreElements()) {
                    ip = en_ip.nextElement();
                    if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1)
                        break;
                    else
                        ip = null;
                }
                if (ip != null) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * Each byte becomes two uppercase hex digits followed by a colon, and the trailing colon is
     * then removed; for example, bytes {0x0A, 0xFF} give "0A:FF". Null or empty input gives null.
     */
    public static String formatMac(byte[] mac) {
        if (mac == null || mac.length == 0) {
            return null;
        }
        StringBuilder buf = new StringBuilder();
        for (byte b : mac) {
            buf.append(String.format("%02X:", b));
        }
        if (buf.length() > 0) {
            buf.deleteCharAt(buf.length() - 1);
        }
        return buf.toString();
    }

    /**
     * Finds the interface that owns getLocalInetAddress's address and formats its hardware address
     * as colon-separated uppercase hex. Any exception, such as having no local address or no
     * hardware address, is caught and yields null.
     */
    public static String getIpMac() {
        String mac = null;
        try {
            byte[] macAddr = NetworkInterface.getByInetAddress(DeviceUtils.getLocalInetAddress())
                    .getHardwareAddress();
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < macAddr.length; i++) {
                if (i != 0) {
                    buf.append(":");
                }
                String str = Integer.toHexString(macAddr[i] & 0xFF);
                // 0 + str concatenates as text, padding a single digit; for example, "a" becomes
                // "0a".
                buf.append(str.length() == 1 ? 0 + str : str);
            }
            mac = buf.toString().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    /**
     * Walks the interfaces in enumeration order and returns the first one whose hardware address
     * formats to non-null; interfaces with no hardware address are skipped. Returns null if
     * enumeration fails or nothing qualifies.
     */
    public static String getHardwareMac() {
        String mac = null;
        Enumeration<NetworkInterface> netInterfaces = null;
        try {
            netInterfaces = NetworkInterface.getNetworkInterfaces();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (netInterfaces == null) {
            return null;
        }
        while (netInterfaces.hasMoreElements()) {
            NetworkInterface ni = netInterfaces.nextElement();
            try {
                mac = DeviceUtils.formatMac(ni.getHardwareAddress());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if( mac != null )
                break;
        }
        return mac;
    }

    /**
     * Takes the trimmed first line printed by cat for wlan0's address file. If that yields
     * nothing, it reads eth0's address file, uppercases it and keeps 17 characters, the length of
     * six hex pairs with five colons. If that also fails, it returns "".
     */
    public static String readWlanMac() {
        String mac = "";
        try {
            Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String line = "";
            while (line != null) {
                line = input.readLine();
                if (line != null) {
                    mac = line.trim();
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // fall back to the ethernet address
        if ("".equals(mac)) {
            try {
                return readFile("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
            } catch (Exception ex) {
                ex.printStackTrace();
                return mac;
            }
        }
        return mac;
    }

    /**
     * Below API 23 it asks WifiManager; on API 23 it uses readWlanMac; on API 24 and later it
     * tries getIpMac, then getHardwareMac, then getBusyboxMac. Each candidate is called once to
     * test it and again to store it.
     */
    public static String getDeviceMacAddress(Context context) {
        int currentVersion =  android.os.Build.VERSION.SDK_INT;
        if(currentVersion < Build.VERSION_CODES.M){
            macAddress = DeviceUtils.getWifiMac(context);
        }
        //适配 android 6.0
        else if(currentVersion >= Build.VERSION_CODES.M && currentVersion < Build.VERSION_CODES.N){
            macAddress = (DeviceUtils.readWlanMac());
        }else {
            if( !TextUtils.isEmpty(DeviceUtils.getIpMac()) )
                macAddress = DeviceUtils.getIpMac();
            else if(  !TextUtils.isEmpty(DeviceUtils.getHardwareMac()) )
                macAddress = DeviceUtils.getHardwareMac();
            else
                macAddress = DeviceUtils.getBusyboxMac();
        }
        return macAddress;
    }

    /**
     * createHandler must have run first, since the message is taken from the shared handler. The
     * returned message is also kept in pendingMessage.
     */
    public static Message obtainMessage(int what) {
        pendingMessage = Message.obtain(handler);
        pendingMessage = handler.obtainMessage();
        pendingMessage.what = what;
        return pendingMessage;
    }

    /**
     * Null, empty and the literal text "null" all count as empty, so "null" received from a server
     * reads as missing.
     */
    public static boolean isEmptyString(String value){
        if (value == null) return true;
        if (value.isEmpty()) return true;
        if (value.equals("null")) return true;
        return value.length() <= 0;
    }

    /**
     * True when available memory is under 13 percent of total; for example, 200 MB free of 2000 MB
     * is 10 percent, so it returns true. A null context returns false.
     */
    public static boolean isLowMemory(Context context) {
        if (context != null) {
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(memInfo);

            double availableMegs = memInfo.availMem / 1048576L;
            double percentAvail = memInfo.availMem / (double)memInfo.totalMem * 100;

            if (percentAvail < 13)
                return true;
        }

        return false;
    }

    /**
     * Work is posted to the calling thread's looper, so the callback runs later on that thread,
     * and the caller needs a Looper. A null content does nothing, and a WriterException skips the
     * callback.
     */
    public static void generateQrCode(final String content, final BitmapCallback callback) {
        if (content != null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
                    try {
                        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
                        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                        // Level H lets a scanner recover about 30 percent of damaged modules, and
                        // the margin of 1 keeps the quiet zone thin.
                        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                        hints.put(EncodeHintType.MARGIN, 1);

                        // The 250-unit side is scaled for the current screen by ScaleHelper before
                        // encoding.
                        ScaleHelper scaleHelper = new ScaleHelper(getApplicationContextValue());
                        int width = scaleHelper.resizeDimension(250);
                        int height = scaleHelper.resizeDimension(250);
                        BitMatrix bitMatrix = multiFormatWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hints);

                        int w = bitMatrix.getWidth();
                        int h = bitMatrix.getHeight();

                        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);

                        for (int y = 0; y < w; y++) {
                            for (int x = 0; x < h; x++) {
                                bmp.setPixel(y, x, bitMatrix.get(y, x) ? Color.BLACK : Color.WHITE);
                            }
                        }

                        if (callback != null) {
                            callback.onBitmap(bmp);
                        }

                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The first call with a non-null context decides the answer and caches it. Calls with null
     * before then return false without caching.
     */
    public static boolean isTvMode(Context context) {
        if (!uiModeChecked) {
            if (context != null) {
                uiModeChecked = true;
                boolean isTV = ((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
                isTvMode = isTV;
            }
        }
        return isTvMode;
    }

    // returns the first output line containing tag, null when none does, or the joined output on failure
    public static String execCommand(String command, String tag) {
        String result = "";
        String line = "";

        try {
            Process process = Runtime.getRuntime().exec(command);
            // Waits for the command to exit before reading its output.
            process.waitFor();

            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            BufferedReader input = new BufferedReader(ir);
            StringBuffer sb = new StringBuffer();

            while ((line = input.readLine()) != null) {
                if (line.contains(tag)) {
                    return line;
                }
                sb.append(line + "\n");
                result += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, the lines read so far are returned joined without separators.
            line = result;
        }
        return line;
    }
}
