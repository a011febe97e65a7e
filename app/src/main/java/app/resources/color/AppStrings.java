/*
 * Holds one string id, more, copied from R.string at class load.
 */
package app.resources.color;

import com.mivenix.tv.R;

/**
 * String ids, the same values as R.string.
 */
public final class AppStrings {
    public static final int more = R.string.more;
}
