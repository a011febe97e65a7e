package fr.bmartel.youtubetv;

/**
 * Exposes color resource ids as public static fields so callers can refer to them through this
 * class rather than through R.color directly. Each field holds a resource id, not an ARGB color
 * value, so it has to be resolved through the Android Resources API before use as a paint or view
 * color. Passing the id itself where a color int is expected would give a wrong color and no
 * error. Every value comes from this package's own R.color, including the fields named after
 * leanback colors, so each name here must have a matching color resource that the build merges
 * into this package's R. If that resource is removed, this class stops compiling. Fields are
 * referenced by name from other code, so renaming a field means updating every caller. The two
 * player defaults sit apart from the leanback-named group.
 */
public final class ColorResources {

    /**
     *  Player colors
     */

    /**
     * Color of player background
     */
    public final static int player_background_color_default = R.color.player_background_color_default;

    /**
     * Color of player bar progression
     */
    public final static int player_progress_color_default = R.color.player_progress_color_default;

    /**
     * Colors copied from {@link android.support.v17.leanback.R.color}
     */

    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_default_brand_color}
     */

    public final static int lb_default_brand_color = R.color.lb_default_brand_color;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_default_brand_color_dark}
     */
    public final static int lb_default_brand_color_dark = R.color.lb_default_brand_color_dark;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_default_search_color}
     */
    public final static int lb_default_search_color = R.color.lb_default_search_color;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_default_search_icon_color}
     */
    public final static int lb_default_search_icon_color = R.color.lb_default_search_icon_color;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_search_bar_hint}
     */
    public final static int lb_search_bar_hint = R.color.lb_search_bar_hint;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_search_bar_hint_speech_mode}
     */
    public final static int lb_search_bar_hint_speech_mode = R.color.lb_search_bar_hint_speech_mode;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_search_bar_text_speech_mode}
     */
    public final static int lb_search_bar_text_speech_mode = R.color.lb_search_bar_text_speech_mode;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_search_bar_text}
     */
    public final static int lb_search_bar_text = R.color.lb_search_bar_text;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_search_plate_hint_text_color}
     */
    public final static int lb_search_plate_hint_text_color = R.color.lb_search_plate_hint_text_color;

    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_list_item_unselected_text_color}
     */
    public final static int lb_list_item_unselected_text_color = R.color.lb_list_item_unselected_text_color;

    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_details_description_color}
     */
    public final static int lb_details_description_color = R.color.lb_details_description_color;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_details_description_body_color}
     */
    public final static int lb_details_description_body_color = R.color.lb_details_description_body_color;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#app_guidedstep_actions_background}
     */
    public final static int app_guidedstep_actions_background = R.color.app_guidedstep_actions_background;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_guidedactions_item_unselected_text_color}
     */
    public final static int lb_guidedactions_item_unselected_text_color = R.color.lb_guidedactions_item_unselected_text_color;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_action_text_color}
     */
    public final static int lb_action_text_color = R.color.lb_action_text_color;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_details_overview_bg_color}
     */
    public final static int lb_details_overview_bg_color = R.color.lb_details_overview_bg_color;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_basic_card_bg_color}
     */
    public final static int lb_basic_card_bg_color = R.color.lb_basic_card_bg_color;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_basic_card_title_text_color}
     */
    public final static int lb_basic_card_title_text_color = R.color.lb_basic_card_title_text_color;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_basic_card_info_bg_color}
     */
    public final static int lb_basic_card_info_bg_color = R.color.lb_basic_card_info_bg_color;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_basic_card_content_text_color}
     */
    public final static int lb_basic_card_content_text_color = R.color.lb_basic_card_content_text_color;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_playback_controls_background_light}
     */
    public final static int lb_playback_controls_background_light = R.color.lb_playback_controls_background_light;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_playback_controls_background_dark}
     */
    public final static int lb_playback_controls_background_dark = R.color.lb_playback_controls_background_dark;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_playback_controls_time_text_color}
     */
    public final static int lb_playback_controls_time_text_color = R.color.lb_playback_controls_time_text_color;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_control_button_text}
     */
    public final static int lb_control_button_text = R.color.lb_control_button_text;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_control_button_color}
     */
    public final static int lb_control_button_color = R.color.lb_control_button_color;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_page_indicator_dot}
     */
    public final static int lb_page_indicator_dot = R.color.lb_page_indicator_dot;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_page_indicator_arrow_background}
     */
    public final static int lb_page_indicator_arrow_background = R.color.lb_page_indicator_arrow_background;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_page_indicator_arrow_shadow}
     */
    public final static int lb_page_indicator_arrow_shadow = R.color.lb_page_indicator_arrow_shadow;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_playback_icon_highlight_no_theme}
     */
    public final static int lb_playback_icon_highlight_no_theme = R.color.lb_playback_icon_highlight_no_theme;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_playback_progress_color_no_theme}
     */
    public final static int lb_playback_progress_color_no_theme = R.color.lb_playback_progress_color_no_theme;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_playback_secondary_progress_color}
     */
    public final static int lb_playback_secondary_progress_color = R.color.lb_playback_secondary_progress_color;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_playback_background_progress_color}
     */
    public final static int lb_playback_background_progress_color = R.color.lb_playback_background_progress_color;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_playback_media_row_highlight_color}
     */
    public final static int lb_playback_media_row_highlight_color = R.color.lb_playback_media_row_highlight_color;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_playback_media_row_separator_highlight_color}
     */
    public final static int lb_playback_media_row_separator_highlight_color = R.color.lb_playback_media_row_separator_highlight_color;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_playback_now_playing_bar_color}
     */
    public final static int lb_playback_now_playing_bar_color = R.color.lb_playback_now_playing_bar_color;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_speech_orb_not_recording}
     */
    public final static int lb_speech_orb_not_recording = R.color.lb_speech_orb_not_recording;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_speech_orb_not_recording_pulsed}
     */
    public final static int lb_speech_orb_not_recording_pulsed = R.color.lb_speech_orb_not_recording_pulsed;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_speech_orb_not_recording_icon}
     */
    public final static int lb_speech_orb_not_recording_icon = R.color.lb_speech_orb_not_recording_icon;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_speech_orb_recording}
     */
    public final static int lb_speech_orb_recording = R.color.lb_speech_orb_recording;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_error_background_color_translucent}
     */
    public final static int lb_error_background_color_translucent = R.color.lb_error_background_color_translucent;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_error_background_color_opaque}
     */
    public final static int lb_error_background_color_opaque = R.color.lb_error_background_color_opaque;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_error_message}
     */
    public final static int lb_error_message = R.color.lb_error_message;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_media_background_color}
     */
    public final static int lb_media_background_color = R.color.lb_media_background_color;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_browse_header_color}
     */
    public final static int lb_browse_header_color = R.color.lb_browse_header_color;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_browse_title_color}
     */
    public final static int lb_browse_title_color = R.color.lb_browse_title_color;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_grey}
     */

    public final static int lb_grey = R.color.lb_grey;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_view_dim_mask_color}
     */
    public final static int lb_view_dim_mask_color = R.color.lb_view_dim_mask_color;

    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_guidedactions_background}
     */

    public final static int lb_guidedactions_background = R.color.lb_guidedactions_background;

    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_guidedactions_background_dark}
     */

    public final static int lb_guidedactions_background_dark = R.color.lb_guidedactions_background_dark;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_background_protection}
     */

    public final static int lb_background_protection = R.color.lb_background_protection;
    /**
     * Copied from {@link android.support.v17.leanback.R.color#lb_tv_white}
     */

    public final static int lb_tv_white = R.color.lb_tv_white;
}
