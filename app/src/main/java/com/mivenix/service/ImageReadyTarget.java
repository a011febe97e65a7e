/*
 * Glide target that takes the decoded background bitmap and passes it, with the task's item, size
 * and shared builder, to showRecommendation, which starts the second image load.
 */
package com.mivenix.service;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class ImageReadyTarget extends SimpleTarget<Bitmap> {
    final ImageLoadTask imageLoadTask;

    ImageReadyTarget(ImageLoadTask imageLoadTask) {
        this.imageLoadTask = imageLoadTask;
    }

    @Override
    public void onResourceReady(
            Bitmap resource, Transition<? super Bitmap> glideAnimation) {
        imageLoadTask.service.showRecommendation(resource, imageLoadTask.singleItem, imageLoadTask.width,
                imageLoadTask.height, imageLoadTask.builder);
    }
}
