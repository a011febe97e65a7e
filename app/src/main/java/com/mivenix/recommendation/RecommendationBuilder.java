/*
 * Builds recommendation notifications with a fluent builder and serves their background images
 * through a nested content provider. Callers set fields through the setters and then call build.
 * build writes the background bitmap to a PNG in the cache directory named after the notification
 * id, and it puts a content URI ending in that same id into the notification extras. The
 * provider's openFile parses the id back out of the URI and opens the same file read-only. The
 * notification id also picks the group and the sort key.
 */
package com.mivenix.recommendation;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import androidx.core.app.NotificationCompat;

import com.mivenix.tv.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecommendationBuilder {

    private Context context;

    private int notificationId;
    private int priority;
    private int smallIcon;
    private String title;
    private String description;
    private Bitmap cardImage;
    private String backgroundUri;
    private Bitmap backgroundBitmap;
    private String group;
    private String relevanceScore;
    private PendingIntent intent;

    /**
     * build appends the notification id to this prefix, and openFile reads that id back from the
     * last path segment.
     */
    public static String backgroundUriPrefix = "content://com.example.miroset.testrecommendation/";

    /**
     * Answers only file requests: query, getType and insert return null, and delete and update
     * report zero rows.
     */
    public static class RecommendationBackgroundContentProvider extends ContentProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The last path segment must be a decimal id, or Integer.parseInt throws
            // NumberFormatException; a URI ending in 4 opens tmp4.png in the cache directory.
            return ParcelFileDescriptor.open(getCacheImageFile(getContext(), Integer.parseInt(uri.getLastPathSegment())),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues contentValues) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    public RecommendationBuilder(Context context) {
        this.context = context;

        setColor(context.getResources().getColor(R.color.fastlane_background));
    }

    /**
     * build and the provider derive the file from the id alone, so writer and reader agree without
     * shared state; a later build with the same id overwrites the file.
     */
    private static File getCacheImageFile(Context context, int id) {
        return new File(context.getCacheDir(), "tmp" + Integer.toString(id) + ".png");
    }

    /**
     * Produces a big-picture style notification marked as a local-only, ongoing recommendation.
     * Returns null when no background bitmap was set, before any file is written.
     */
    public Notification build() {

        Bundle bundle = new Bundle();
        File cacheFile = getCacheImageFile(context, notificationId);
        if (backgroundBitmap == null) return null;

        bundle.putString(Notification.EXTRA_BACKGROUND_IMAGE_URI,
                Uri.parse(backgroundUriPrefix + Integer.toString(notificationId)).toString());
        // Ids below 3, negatives included, go to Group1 with sort key 1.0; 3 and 4 go to Group2
        // with 0.7; 5 and above go to Group3 with 0.3. For id 4 the result is Group2 and 0.7.
        group = (notificationId < 3) ? "Group1" : (notificationId < 5) ? "Group2" : "Group3";
        relevanceScore = (notificationId < 3) ? "1.0" : (notificationId < 5) ? "0.7" : "0.3";

        // Creating file to cacheFile
        try {
            // The file is written before the notification is returned, so the image exists when
            // the URI is opened; if an IOException is caught here, the notification is still
            // built.
            cacheFile.createNewFile();
            FileOutputStream resolverStream = new FileOutputStream(cacheFile);
            backgroundBitmap.compress(Bitmap.CompressFormat.PNG, 85, resolverStream);
            resolverStream.flush();
            resolverStream.close();
        } catch (IOException e) {

        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(title);
        builder.setContentText(description);
        builder.setPriority(priority);
        builder.setLocalOnly(true);
        builder.setOngoing(true);
        builder.setGroup(group);
        builder.setSortKey(relevanceScore);
        builder.setColor(context.getResources().getColor(R.color.fastlane_background));
        builder.setCategory(NotificationCompat.CATEGORY_RECOMMENDATION);
        builder.setLargeIcon(cardImage);
        builder.setSmallIcon(smallIcon);
        builder.setContentIntent(intent);
        builder.setExtras(bundle);
        return new NotificationCompat.BigPictureStyle(builder).build();
    }

    public RecommendationBuilder setBackgroundBitmap(Bitmap backgroundBitmap) {
        this.backgroundBitmap = backgroundBitmap;
        return this;
    }

    public RecommendationBuilder setCardImage(Bitmap cardImage) {
        this.cardImage = cardImage;
        return this;
    }

    public RecommendationBuilder setColor(int color) {
        return this;
    }

    public RecommendationBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    public RecommendationBuilder setNotificationId(int notificationId) {
        this.notificationId = notificationId;
        return this;
    }

    public RecommendationBuilder setIntent(PendingIntent intent) {
        this.intent = intent;
        return this;
    }

    public RecommendationBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public RecommendationBuilder setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public RecommendationBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public String toString() {
        return "RecommendationBuilder{" + "\n" +
                "mId=" + notificationId + "\n" +
                ", mPriority=" + priority + "\n" +
                ", mSmallIcon=" + smallIcon + "\n" +
                ", mTitle='" + title + '\'' + "\n" +
                ", mDescription='" + description + '\'' + "\n" +
                ", mCardImageBitmap='" + cardImage + '\'' + "\n" +
                ", mBackgroundUri='" + backgroundUri + '\'' + "\n" +
                ", mBackgroundBitmap='" + backgroundBitmap + '\'' + "\n" +
                ", mIntent=" + intent +
                '}';
    }
}
