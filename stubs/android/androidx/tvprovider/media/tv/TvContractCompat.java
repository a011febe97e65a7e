/*
 * Stand-in for androidx.tvprovider (not served by the registry here): the members of
 * TvContractCompat that the app calls, over the platform's android.media.tv.TvContract.
 */
package androidx.tvprovider.media.tv;

import android.content.ComponentName;
import android.content.Context;
import android.media.tv.TvContract;
import android.net.Uri;

public final class TvContractCompat {
    private TvContractCompat() {}

    public static String buildInputId(ComponentName name) {
        return TvContract.buildInputId(name);
    }

    /** Asks the system to show the channel on the home screen; older systems have no such request. */
    public static void requestChannelBrowsable(Context context, long channelId) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            TvContract.requestChannelBrowsable(context, channelId);
        }
    }

    public static final class Channels {
        public static final Uri CONTENT_URI = TvContract.Channels.CONTENT_URI;

        private Channels() {}
    }
}
