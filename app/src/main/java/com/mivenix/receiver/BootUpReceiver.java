/*
 * Sets up TV home-screen recommendations when the device boots or when the system or the app asks
 * for them, and only while running in TV mode. Below Android O, each accepted broadcast starts the
 * fetch service and schedules a half-hourly alarm. On O and later, it starts a menu request on a
 * new thread. The response callback then builds a preview channel with one preview program per
 * item that has a last episode. A preference flag is set only at the end of a successful channel
 * build, so later broadcasts skip the request, while a failed request or channel insert leaves the
 * flag clear and the next broadcast tries again.
 */
package com.mivenix.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.Build;

import com.mivenix.main.SplashActivity;
import com.mivenix.service.FetchVideoService;
import com.mivenix.service.UpdateRecommendationsService;
import com.mivenix.tv.R;
import com.belrenor.vdapi.model.MenuData;
import com.belrenor.vdapi.model.SubMenuItem;
import com.belrenor.vdapi.retrofit.manager.ApiController;

import app.device.DeviceUtils;
import app.device.UserPrefs;

import androidx.tvprovider.media.tv.Channel;
import androidx.tvprovider.media.tv.ChannelLogoUtils;
import androidx.tvprovider.media.tv.PreviewProgram;
import androidx.tvprovider.media.tv.TvContractCompat;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs only in TV mode and only for boot, "com.mivenix.action.SendRecommendation" or
 * TvContract.ACTION_INITIALIZE_PROGRAMS. Below O it uses the fetch service and a repeating alarm.
 * On O and later it builds a preview channel once, guarded by a preference flag.
 */
public class BootUpReceiver extends BroadcastReceiver {

    private static final String TAG = BootUpReceiver.class.getSimpleName();
    /**
     * Holds the recommendation flag that onReceive reads and createChannel writes; this and the
     * API controller are singletons fetched when the system instantiates the receiver.
     */
    private UserPrefs preferences;
    private static final Uri previewProgramUri = Uri.parse("content://android.media.tv/preview_program");
    private ApiController apiController;

    public BootUpReceiver() {
        preferences = UserPrefs.getInstance();
        apiController = ApiController.Companion.getInstance();
    }

    /**
     * Builds the TV input id from the splash activity's component name; createChannel stores it as
     * the channel's input id.
     */
    private static String getSplashComponentId(Context context) {
        ComponentName serviceComponent = new ComponentName(context, SplashActivity.class.getName());
        String intentUri = TvContractCompat.buildInputId(serviceComponent);
        return intentUri;
    }

    /**
     * The result arrives later in the callback, so the channel is built after onReceive has
     * returned. A successful response hands its items to DeviceUtils and then to createChannel. An
     * unsuccessful response only shows a toast, and a failed call leaves everything as it was,
     * including the cleared preference flag.
     */
    private void fetchRecommendations(String menuId, Context context) {
        apiController.getMenuData(context, menuId, new Callback<MenuData>() {
            @Override
            public void onFailure(Call<MenuData> call, Throwable t) {
                t.getMessage();
            }

            @Override
            public void onResponse(Call<MenuData> call, Response<MenuData> response) {
                if (response.isSuccessful()) {
                    DeviceUtils.setSubMenuItems(response.body().getItems());
                    createChannel(context, response.body());
                } else {
                    DeviceUtils.makeToast(context, "Recommendation Failed");
                }
            }
        });
    }

    private void scheduleUpdateAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent recommendationIntent = new Intent(context, UpdateRecommendationsService.class);
        PendingIntent alarmIntent = PendingIntent.getService(context, 0, recommendationIntent, 0);
        // first run 5 seconds after boot, then every 30 minutes
        long alarmStartTime = 5000;
        // ELAPSED_REALTIME counts from boot and does not wake the device. Reusing the same
        // PendingIntent (request code 0, no flags) replaces any earlier alarm instead of adding a
        // second one.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, alarmStartTime,
                AlarmManager.INTERVAL_HALF_HOUR,
                alarmIntent);
    }

    /**
     * Decodes the drawable resource into a bitmap and stores it as the logo of the given channel
     * row.
     */
    private static void setChannelLogo(Context context, long channelId, int resId) {
        Bitmap logoBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        ChannelLogoUtils.storeChannelLogo(context, channelId, logoBitmap);
    }

    /**
     * Inserts a preview channel, asks for it to be shown on the home screen, sets its logo and
     * adds the menu items as preview programs. Returns the new channel id, or 0 when the channel
     * insert failed; only a run that reaches the end sets the preference flag, so a return of 0
     * lets the next broadcast try again.
     */
    long createChannel(Context context, MenuData menuData) {
        String inputId = getSplashComponentId(context);
        ArrayList<SubMenuItem> recommendedVideoList = menuData.getItems();
        Channel.Builder channelBuilder = new Channel.Builder();
        channelBuilder.setType(TvContract.Channels.TYPE_PREVIEW);
        channelBuilder.setDisplayName("Vidol");
        channelBuilder.setInputId(inputId);
        channelBuilder.setAppLinkIntentUri(Uri.parse("vidol_channels://com.mivenix.activity/startapp"));
        channelBuilder.setInternalProviderId(String.valueOf(menuData.getId()));
        Channel channel = channelBuilder.build();
        // Starts as Uri.EMPTY so that a caught IllegalArgumentException and a null result from
        // insert both end at the check below.
        Uri channelUri = Uri.EMPTY;
        try {
            channelUri = context.getContentResolver().insert(TvContractCompat.Channels.CONTENT_URI, channel
                    .toContentValues());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (channelUri == null || channelUri.equals(Uri.EMPTY)) {
            return 0;
        }
        long channelId = ContentUris.parseId(channelUri);
        TvContractCompat.requestChannelBrowsable(context, channelId);
        setChannelLogo(context, channelId, R.drawable.ic_launcher);
        //set programs
        int displayOrder = recommendedVideoList.size();
        for (int i = 0; i < menuData.getItems().size(); i++, displayOrder--) {
            SubMenuItem hModel = recommendedVideoList.get(i);
            int episodeId = hModel.getLast_episode_id();
            // Items without a last episode have nothing to play and get no program row.
            if (episodeId == 0) {
                continue;
            }
            String title = hModel.getTitle();
            String description = hModel.getSubtitle();
            String imgUrl = hModel.getLast_episode_image_url_l();
            Uri posterArtUri = null;
            if (imgUrl != null && !imgUrl.trim().isEmpty()) {
                posterArtUri = Uri.parse(imgUrl);
            }
            // Opening the program launches this URI, which carries the episode id and a
            // from=recommendation parameter.
            String uriString = "vidol_channels://com.mivenix.activity/playvideo" + "?episode_id=" + episodeId + "&from=recommendation";
            PreviewProgram.Builder builder = new PreviewProgram.Builder();
            if (channelId != -1) {
                builder.setChannelId(channelId);
            }
            if (episodeId != 0) {
                builder.setType(TvContract.PreviewPrograms.TYPE_TV_EPISODE);
            }
            if (title != null && !title.trim().isEmpty()) {
                builder.setTitle(title);
            }
            if (description != null && !description.trim().isEmpty()) {
                builder.setDescription(description);
            }
            if (posterArtUri != null) {
                builder.setPosterArtUri(posterArtUri);
                builder.setPosterArtAspectRatio(TvContract.PreviewPrograms.ASPECT_RATIO_16_9);
            }
            if (uriString != null) {
                builder.setIntentUri(Uri.parse(uriString));
            }
            builder.setWeight(displayOrder);
            PreviewProgram program = builder.build();

            // Save new programs into TvProvider. A failed insert does not stop the loop; the
            // remaining items are still inserted.
            context.getContentResolver()
                    .insert(previewProgramUri, program.toContentValues());
        }
        preferences.setRecommendationReceiver(true);
        return channelId;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Every broadcast outside TV mode is ignored.
        if (!DeviceUtils.isTvMode(context)) return;

        if (!(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)
                || intent.getAction().equals("com.mivenix.action.SendRecommendation")
                || intent.getAction().equals(TvContract.ACTION_INITIALIZE_PROGRAMS))) return;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Below O, the traditional broadcast recommendations are used
            context.startService(new Intent(context, FetchVideoService.class));
            scheduleUpdateAlarm(context);
        } else {
            // On O and later, the recommendation channel is created if it is not registered yet
            if (!preferences.isRecommendationReceiver()) {
                // The flag is read before the request starts and written only after a channel is
                // built, so it blocks only broadcasts that arrive after a successful build.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fetchRecommendations(String.valueOf(39), context);
                    }
                }).start();
            }
        }
    }
}
