/*
 * Maps 43 names to int identifier constants that share the high half 0x7f0b. The values rise from
 * 0x7f0b0000 to 0x7f0b003b in the ASCII byte order of the names, with some values skipped. As
 * compile-time constants they are copied by javac into the classes that read them, so a changed
 * value takes effect there only after recompiling.
 */
package app.resources.color;

public final class IntegerIds {
    public static final int abc_config_activityDefaultDur = 0x7f0b0000;
    public static final int abc_config_activityShortDur = 0x7f0b0001;
    /**
     * Values 0x0002 and 0x0003 are skipped between the two abc_ entries and this one, and 0x0007
     * and 0x0008 are skipped before the exo_ pair.
     */
    public static final int cancel_button_image_alpha = 0x7f0b0004;
    public static final int config_tooltipAnimTime = 0x7f0b0005;
    public static final int default_animation_timeout = 0x7f0b0006;
    public static final int exo_media_button_opacity_percentage_disabled = 0x7f0b0009;
    public static final int exo_media_button_opacity_percentage_enabled = 0x7f0b000a;
    /**
     * The 33 lb_ names run without a break from 0x7f0b000d to 0x7f0b002d, since 0x2d minus 0x0d is
     * 32, one less than the count.
     */
    public static final int lb_browse_headers_transition_delay = 0x7f0b000d;
    public static final int lb_browse_headers_transition_duration = 0x7f0b000e;
    public static final int lb_browse_rows_anim_duration = 0x7f0b000f;
    public static final int lb_card_activated_animation_duration = 0x7f0b0010;
    public static final int lb_card_selected_animation_delay = 0x7f0b0011;
    public static final int lb_card_selected_animation_duration = 0x7f0b0012;
    public static final int lb_details_description_body_max_lines = 0x7f0b0013;
    public static final int lb_details_description_body_min_lines = 0x7f0b0014;
    public static final int lb_details_description_subtitle_max_lines = 0x7f0b0015;
    public static final int lb_details_description_title_max_lines = 0x7f0b0016;
    public static final int lb_error_message_max_lines = 0x7f0b0017;
    public static final int lb_guidedactions_item_animation_duration = 0x7f0b0018;
    public static final int lb_guidedactions_item_description_min_lines = 0x7f0b0019;
    public static final int lb_guidedactions_item_title_max_lines = 0x7f0b001a;
    public static final int lb_guidedactions_item_title_min_lines = 0x7f0b001b;
    public static final int lb_guidedstep_activity_background_fade_duration_ms = 0x7f0b001c;
    public static final int lb_onboarding_header_description_delay = 0x7f0b001d;
    public static final int lb_onboarding_header_title_delay = 0x7f0b001e;
    public static final int lb_playback_bg_fade_in_ms = 0x7f0b001f;
    public static final int lb_playback_bg_fade_out_ms = 0x7f0b0020;
    public static final int lb_playback_controls_fade_in_ms = 0x7f0b0021;
    public static final int lb_playback_controls_fade_out_ms = 0x7f0b0022;
    public static final int lb_playback_controls_show_time_ms = 0x7f0b0023;
    public static final int lb_playback_controls_tickle_timeout_ms = 0x7f0b0024;
    public static final int lb_playback_description_fade_in_ms = 0x7f0b0025;
    public static final int lb_playback_description_fade_out_ms = 0x7f0b0026;
    public static final int lb_playback_rows_fade_delay_ms = 0x7f0b0027;
    public static final int lb_playback_rows_fade_in_ms = 0x7f0b0028;
    public static final int lb_playback_rows_fade_out_ms = 0x7f0b0029;
    public static final int lb_search_bar_speech_mode_background_alpha = 0x7f0b002a;
    public static final int lb_search_bar_text_mode_background_alpha = 0x7f0b002b;
    public static final int lb_search_orb_pulse_duration_ms = 0x7f0b002c;
    public static final int lb_search_orb_scale_duration_ms = 0x7f0b002d;
    /**
     * Upper-case letters sort by byte value, so slideEdgeEnd ('E', 0x45) comes before
     * slideEdgeStart ('S', 0x53), which matches 0x7f0b0039 and 0x7f0b003a. Eleven values, 0x2e to
     * 0x38, are skipped before them.
     */
    public static final int slideEdgeEnd = 0x7f0b0039;
    public static final int slideEdgeStart = 0x7f0b003a;
    public static final int status_bar_notification_info_maxnum = 0x7f0b003b;

}
