/*
 * Static ids copied from R.layout when the class loads, one per layout: the screen protector, two
 * custom dialogs, a loading view, list and grid item presenters, a menu item, a no-padding
 * progress bar, quick-watch episode and subtitle rows, and the slide show. Callers inflate these
 * exactly as they would the R ids.
 */
package app.resources.color;

import com.mivenix.tv.R;

/**
 * Layout ids, the same values as R.layout.
 */
public final class AppLayouts {
    public static final int activity_screen_protector = R.layout.activity_screen_protector;
    public static final int dialog_basic_custom = R.layout.dialog_basic_custom;
    public static final int dialog_custom = R.layout.dialog_custom;
    public static final int layout_custom_loading = R.layout.layout_custom_loading;
    public static final int widget_custom_item_presenter_layout = R.layout.widget_custom_item_presenter_layout;
    public static final int widget_custom_menu_item = R.layout.widget_custom_menu_item;
    public static final int widget_custom_no_padding_progressbar = R.layout.widget_custom_no_padding_progressbar;
    public static final int widget_custom_vertical_grid_item_presenter_layout = R.layout.widget_custom_vertical_grid_item_presenter_layout;
    public static final int widget_quick_watch_episode = R.layout.widget_quick_watch_episode;
    public static final int widget_quick_watch_subtitle = R.layout.widget_quick_watch_subtitle;
    public static final int widget_slide_show = R.layout.widget_slide_show;
}
