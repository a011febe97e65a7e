/*
 * Builds up to five TV recommendation notifications from the items stored in DeviceUtils.
 * onHandleIntent posts one ImageLoadTask per item to the main thread. That task loads the
 * background image, and showRecommendation then loads the card image and fills the shared
 * RecommendationBuilder before notifying. postedCount gives each notification its id and priority,
 * so these follow the order in which card images finish loading, not the item order.
 * notificationManager is set in onCreate and must exist before any callback runs.
 */
package com.mivenix.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mivenix.player.PlayerNativeActivity;
import com.mivenix.recommendation.RecommendationBuilder;
import com.mivenix.tv.R;
import com.belrenor.vdapi.model.SubMenuItem;

import app.device.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class UpdateRecommendationsService extends IntentService {

    private static final String tag = UpdateRecommendationsService.class.getSimpleName();

    /**
     * Static and reset to 5 on each intent; it caps how many items are posted and is the base for
     * priorities.
     */
    private static int notificationCount = 5;
    private NotificationManager notificationManager;
    /**
     * Incremented only in Glide callbacks, which run on the main thread.
     */
    int postedCount = 0;

    public UpdateRecommendationsService() {
        super(tag);
    }

    private PendingIntent createPendingIntent(SubMenuItem singleItem){
        // Each item's intent has a map of its own; the shared pendingExtras is for the next screen.
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("videoItem", singleItem);
        extras.put("programmeId", singleItem.getLast_episode_id());
        extras.put("from", "recommendation");

        Intent intent = new Intent(this, PlayerNativeActivity.class);
        intent.putExtra("map", extras);

        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
        taskStackBuilder.addParentStack(PlayerNativeActivity.class);
        taskStackBuilder.addNextIntent(intent);

        // A distinct action per item id makes the intents differ, so FLAG_UPDATE_CURRENT with
        // request code 0 does not replace another item's extras.
        intent.setAction(Long.toString(singleItem.getId()));
        PendingIntent pendingIntent = taskStackBuilder
                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    // Fetch bitmap from given url and show recommendation.
    public void showRecommendation(
            final Bitmap backgroundBitmap,
            final SubMenuItem singleItem,
            final int width,
            final int height,
            final RecommendationBuilder builder) {

        Glide.with(getApplicationContext())
                .setDefaultRequestOptions(
                        new RequestOptions()
                                .centerCrop()
                                .format(DecodeFormat.PREFER_RGB_565)
                                .override(width, height)
                )
                .asBitmap()
                .load(singleItem.getLast_episode_image_url())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {

                        // For example, the first posted card gets id 1 and priority 5 - 0 = 5; the
                        // third gets id 3 and priority 2.
                        final int NOTIFICATION_ID = postedCount + 1;

                        // The builder is shared by all items, so each value set here overwrites
                        // the one left by the previous item before build.
                        builder.setBackgroundBitmap(backgroundBitmap);
                        builder.setSmallIcon(R.drawable.recommendation_logo64);
                        builder.setNotificationId(NOTIFICATION_ID);
                        builder.setPriority(notificationCount - postedCount);
                        builder.setTitle(singleItem.getTitle());
                        builder.setDescription(singleItem.getSubtitle());
                        builder.setIntent(createPendingIntent(singleItem));
                        builder.setCardImage(resource);
                        builder.setColor(getApplicationContext()
                                .getResources()
                                .getColor(R.color.fastlane_background));

                        Notification notification = builder.build();
                        // Notifying with an id already shown replaces that notification, so a
                        // later run reuses ids 1 to 5.
                        notificationManager.notify(NOTIFICATION_ID, notification);
                        postedCount++;
                    }
                });
    }

    // Posts recommendation on main thread using handler.
    public void postRecommendation(
            final SubMenuItem singleItem,
            final int width,
            final int height,
            final RecommendationBuilder builder) {
        // onHandleIntent runs on a worker thread, so the task is moved to the main looper for
        // Glide.
        new Handler(Looper.getMainLooper())
                .post(new ImageLoadTask(this, width, height, singleItem, builder));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (notificationManager == null) {
            notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null list means nothing has been fetched yet, and no notifications are posted.
        final ArrayList<SubMenuItem> items = DeviceUtils.getSubMenuItems();

        if (items == null) return;

        RecommendationBuilder builder = new RecommendationBuilder(getApplicationContext());
        notificationCount = 5;

        // Both bounds apply: 3 items give 3 posts, and 8 items give 5.
        for(int index = 0; index<notificationCount && index<items.size(); index++) {
            // Both the background and card images are requested at 1920x1080.
            postRecommendation(items.get(index), 1920, 1080, builder);
        }
    }
}
