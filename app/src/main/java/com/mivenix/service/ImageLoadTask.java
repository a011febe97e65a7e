/*
 * Loads one item's large background image with Glide, center-cropped to the given size, and hands
 * the bitmap to an ImageReadyTarget. That target calls back into the service, which loads the card
 * image and posts the notification. UpdateRecommendationsService posts this task to the main
 * looper because Glide's into() must run on the main thread.
 */
package com.mivenix.service;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.mivenix.recommendation.RecommendationBuilder;
import com.belrenor.vdapi.model.SubMenuItem;

class ImageLoadTask implements Runnable {

    /**
     * These fields are kept so ImageReadyTarget can pass them on when the bitmap arrives.
     */
    final UpdateRecommendationsService service;
    final int width;
    final int height;
    final SubMenuItem singleItem;
    final RecommendationBuilder builder;

    ImageLoadTask(UpdateRecommendationsService service, int width, int height,
                  SubMenuItem singleItem, RecommendationBuilder builder) {
        this.service = service;
        this.width = width;
        this.height = height;
        this.singleItem = singleItem;
        this.builder = builder;
    }

    /**
     * PREFER_RGB_565 uses 2 bytes per pixel, so a 1920x1080 bitmap takes about 4,147,200 bytes,
     * against twice that at 4 bytes per pixel.
     */
    @Override
    public void run() {

        //Load Background Image
        Glide.with(service.getApplicationContext())
                .setDefaultRequestOptions(
                        new RequestOptions()
                                .centerCrop()
                                .format(DecodeFormat.PREFER_RGB_565)
                                .override(width, height)
                )
                .asBitmap()
                .load(singleItem.getLast_episode_image_url_l())
                .into(new ImageReadyTarget(this));
    }
}
