/*
 * Maps color names to fixed int identifiers so other code can use a named constant instead of a
 * bare number. Every member is a public static final int set from a literal, so there is no
 * mutable state, no method and no call order to follow; readers only take the values. Names are
 * declared in ASCII string order, upper case before lower case, and each value is larger than the
 * one above it, so values run in the same order as the names. Because these fields are
 * compile-time constants, classes that read them copy the numbers in when they are compiled
 * instead of reading them here at run time.
 */
package app.resources.color;

/**
 * Declared final so it cannot be subclassed; callers read ColorResources.name statically. Changing
 * a value or renaming a field does not update callers that were already compiled, since constant
 * ints are copied into them, so everything that reads these fields must be rebuilt after an edit.
 */
public final class ColorResources {
  /**
   * Under18btn sorts first because ASCII upper-case letters come before lower-case ones, which is
   * why it precedes every abc_ entry and holds the smallest value, 2131099648.
   */
  public static final int Under18btn = 2131099648;
  /**
   * A name that extends another name with a suffix sorts right after it, so Under18btn_select is
   * Under18btn plus one: 2131099649 after 2131099648.
   */
  public static final int Under18btn_select = 2131099649;
  /**
   * Where a name exists in both _dark and _light forms, the _dark one sorts first and takes the
   * lower value, here 2131099650 and then 2131099651; the same one-apart pairing holds for every
   * such pair further down.
   */
  public static final int abc_background_cache_hint_selector_material_dark = 2131099650;
  public static final int abc_background_cache_hint_selector_material_light = 2131099651;
  public static final int abc_btn_colored_borderless_text_material = 2131099652;
  public static final int abc_btn_colored_text_material = 2131099653;
  public static final int abc_color_highlight_material = 2131099654;
  /**
   * abc_decor_view_status_guard has no _dark partner, so its plain form comes first at 2131099655
   * and the _light form follows at 2131099656.
   */
  public static final int abc_decor_view_status_guard = 2131099655;
  public static final int abc_decor_view_status_guard_light = 2131099656;
  public static final int abc_hint_foreground_material_dark = 2131099657;
  public static final int abc_hint_foreground_material_light = 2131099658;
  public static final int abc_primary_text_disable_only_material_dark = 2131099659;
  public static final int abc_primary_text_disable_only_material_light = 2131099660;
  public static final int abc_primary_text_material_dark = 2131099661;
  public static final int abc_primary_text_material_light = 2131099662;
  /**
   * abc_search_url_text and its _normal, _pressed and _selected variants hold four consecutive
   * values, 2131099663 through 2131099666, again ordered by name.
   */
  public static final int abc_search_url_text = 2131099663;
  public static final int abc_search_url_text_normal = 2131099664;
  public static final int abc_search_url_text_pressed = 2131099665;
  public static final int abc_search_url_text_selected = 2131099666;
  public static final int abc_secondary_text_material_dark = 2131099667;
  public static final int abc_secondary_text_material_light = 2131099668;
  public static final int abc_tint_btn_checkable = 2131099669;
  public static final int abc_tint_default = 2131099670;
  public static final int abc_tint_edittext = 2131099671;
  public static final int abc_tint_seek_thumb = 2131099672;
  public static final int abc_tint_spinner = 2131099673;
  public static final int abc_tint_switch_track = 2131099674;
  public static final int accent_material_dark = 2131099675;
  public static final int accent_material_light = 2131099676;
  /**
   * The four alpha_black_ entries run AA, BF, CC, DD in name order and take the consecutive values
   * 2131099677 to 2131099680; the suffix letters only decide their order here.
   */
  public static final int alpha_black_AA = 2131099677;
  public static final int alpha_black_BF = 2131099678;
  public static final int alpha_black_CC = 2131099679;
  public static final int alpha_black_DD = 2131099680;
  /**
   * already18btn comes after alpha_black_DD because "alr" sorts after "alp", and
   * already18btn_select again sits exactly one above its base name.
   */
  public static final int already18btn = 2131099681;
  public static final int already18btn_select = 2131099682;
  public static final int androidx_core_ripple_material_light = 2131099683;
  public static final int androidx_core_secondary_text_default_material_light = 2131099684;
  /**
   * Values are not contiguous: the entry above is 2131099684 and this one is 2131099686, so code
   * must not assume adjacent fields differ by one or compute one identifier from another.
   */
  public static final int background_floating_material_dark = 2131099686;
  public static final int background_floating_material_light = 2131099687;
  public static final int background_material_dark = 2131099688;
  public static final int background_material_light = 2131099689;
  public static final int bg_custom_dialog = 2131099690;
  public static final int bg_custom_dialog_button_normal = 2131099691;
  public static final int bg_last_time = 2131099692;
  /**
   * A larger jump, from 2131099692 to 2131099706, shows the same rule: only the declared fields
   * are meaningful, and arithmetic between them would land on numbers this class does not name.
   */
  public static final int bg_quick_watch_episode = 2131099706;
  public static final int black = 2131099709;
  public static final int black_semi_trans = 2131099715;
  /**
   * The bmc_ entries occupy 2131099716 through 2131099728 without a break, with longer names such
   * as bmc_seekbar_marker_tv placed right after their shorter prefix.
   */
  public static final int bmc_background = 2131099716;
  public static final int bmc_button = 2131099717;
  public static final int bmc_button_disabled = 2131099718;
  public static final int bmc_live = 2131099719;
  public static final int bmc_not_live = 2131099720;
  public static final int bmc_seekbar_buffered = 2131099721;
  public static final int bmc_seekbar_marker = 2131099722;
  public static final int bmc_seekbar_marker_tv = 2131099723;
  public static final int bmc_seekbar_played = 2131099724;
  public static final int bmc_seekbar_thumb_center = 2131099725;
  public static final int bmc_seekbar_thumb_outside = 2131099726;
  public static final int bmc_seekbar_track = 2131099727;
  public static final int bmc_time_text = 2131099728;
  public static final int bright_foreground_disabled_material_dark = 2131099729;
  public static final int bright_foreground_disabled_material_light = 2131099730;
  public static final int bright_foreground_inverse_material_dark = 2131099731;
  public static final int bright_foreground_inverse_material_light = 2131099732;
  public static final int bright_foreground_material_dark = 2131099733;
  public static final int bright_foreground_material_light = 2131099734;
  public static final int brightcove_black = 2131099735;
  public static final int button_material_dark = 2131099736;
  public static final int button_material_light = 2131099737;
  /**
   * cardview_dark_background precedes cardview_light_background even though the differing word
   * sits mid-name; ordering depends on the first differing character wherever it falls.
   */
  public static final int cardview_dark_background = 2131099738;
  public static final int cardview_light_background = 2131099739;
  public static final int cardview_shadow_end_color = 2131099740;
  public static final int cardview_shadow_start_color = 2131099741;
  public static final int channel_program_list_select_bg = 2131099742;
  public static final int custom_no_padding_progressbar_main = 2131099755;
  public static final int custom_no_padding_progressbar_progress = 2131099756;
  public static final int default_preference_brand_color = 2131099759;
  public static final int default_preference_brand_color_legacy = 2131099760;
  public static final int default_preference_color_accent = 2131099761;
  public static final int default_preference_window_background = 2131099762;
  public static final int default_preference_window_background_legacy = 2131099763;
  /**
   * The numbered des_mask_gradient_bg_ entries 1 to 4 map to 2131099764 through 2131099767, so
   * suffix and value rise together.
   */
  public static final int des_mask_gradient_bg_1 = 2131099764;
  public static final int des_mask_gradient_bg_2 = 2131099765;
  public static final int des_mask_gradient_bg_3 = 2131099766;
  public static final int des_mask_gradient_bg_4 = 2131099767;
  public static final int dim_foreground_disabled_material_dark = 2131099806;
  public static final int dim_foreground_disabled_material_light = 2131099807;
  public static final int dim_foreground_material_dark = 2131099808;
  public static final int dim_foreground_material_light = 2131099809;
  public static final int error_color_material_dark = 2131099810;
  public static final int error_color_material_light = 2131099811;
  public static final int exo_edit_mode_background_color = 2131099812;
  public static final int exo_error_message_background_color = 2131099813;
  public static final int foreground_material_dark = 2131099815;
  public static final int foreground_material_light = 2131099816;
  public static final int fuchsia = 2131099817;
  public static final int gray_semi_trans = 2131099818;
  public static final int green_almost_opaque = 2131099819;
  public static final int highlighted_text_material_dark = 2131099820;
  public static final int highlighted_text_material_light = 2131099821;
  /**
   * home_mask_gradient_bg_1 to _4 take 2131099824 to 2131099827, and home_mask_shortcut_bg_1 to _5
   * continue at 2131099828 to 2131099832 because "gradient" sorts before "shortcut".
   */
  public static final int home_mask_gradient_bg_1 = 2131099824;
  public static final int home_mask_gradient_bg_2 = 2131099825;
  public static final int home_mask_gradient_bg_3 = 2131099826;
  public static final int home_mask_gradient_bg_4 = 2131099827;
  public static final int home_mask_shortcut_bg_1 = 2131099828;
  public static final int home_mask_shortcut_bg_2 = 2131099829;
  public static final int home_mask_shortcut_bg_3 = 2131099830;
  public static final int home_mask_shortcut_bg_4 = 2131099831;
  public static final int home_mask_shortcut_bg_5 = 2131099832;
  public static final int home_thumbnail_mask_bg = 2131099833;
  public static final int lb_action_text_color = 2131099836;
  public static final int lb_background_protection = 2131099837;
  public static final int lb_basic_card_bg_color = 2131099838;
  public static final int lb_basic_card_content_text_color = 2131099839;
  public static final int lb_basic_card_info_bg_color = 2131099840;
  public static final int lb_basic_card_title_text_color = 2131099841;
  public static final int lb_browse_header_color = 2131099842;
  public static final int lb_browse_header_description_color = 2131099843;
  public static final int lb_browse_title_color = 2131099844;
  public static final int lb_control_button_color = 2131099845;
  public static final int lb_control_button_text = 2131099846;
  /**
   * lb_default_brand_color_dark follows lb_default_brand_color at one higher, 2131099848, since it
   * only extends the shorter name; it has no _light partner.
   */
  public static final int lb_default_brand_color = 2131099847;
  public static final int lb_default_brand_color_dark = 2131099848;
  public static final int lb_default_search_color = 2131099849;
  public static final int lb_default_search_icon_color = 2131099850;
  public static final int lb_details_description_body_color = 2131099851;
  public static final int lb_details_description_color = 2131099852;
  public static final int lb_details_overview_bg_color = 2131099853;
  public static final int lb_error_background_color_opaque = 2131099854;
  public static final int lb_error_background_color_translucent = 2131099855;
  public static final int lb_error_message = 2131099856;
  public static final int lb_grey = 2131099857;
  public static final int lb_guidedactions_background = 2131099858;
  public static final int lb_guidedactions_background_dark = 2131099859;
  public static final int lb_guidedactions_item_unselected_text_color = 2131099860;
  public static final int lb_list_item_unselected_text_color = 2131099861;
  public static final int lb_media_background_color = 2131099862;
  public static final int lb_page_indicator_arrow_background = 2131099863;
  public static final int lb_page_indicator_arrow_shadow = 2131099864;
  public static final int lb_page_indicator_dot = 2131099865;
  public static final int lb_playback_background_progress_color = 2131099866;
  public static final int lb_playback_controls_background_dark = 2131099867;
  public static final int lb_playback_controls_background_light = 2131099868;
  public static final int lb_playback_controls_time_text_color = 2131099869;
  public static final int lb_playback_icon_highlight_no_theme = 2131099870;
  public static final int lb_playback_media_row_highlight_color = 2131099871;
  public static final int lb_playback_media_row_separator_highlight_color = 2131099872;
  public static final int lb_playback_now_playing_bar_color = 2131099873;
  public static final int lb_playback_progress_color_no_theme = 2131099874;
  public static final int lb_playback_progress_secondary_color_no_theme = 2131099875;
  public static final int lb_playback_secondary_progress_color = 2131099876;
  public static final int lb_preference_item_primary_text_color = 2131099877;
  public static final int lb_preference_item_primary_text_color_default = 2131099878;
  public static final int lb_preference_item_primary_text_color_disabled = 2131099879;
  public static final int lb_preference_item_secondary_text_color = 2131099880;
  public static final int lb_preference_item_secondary_text_color_default = 2131099881;
  public static final int lb_preference_item_secondary_text_color_disabled = 2131099882;
  public static final int lb_search_bar_hint = 2131099883;
  public static final int lb_search_bar_hint_speech_mode = 2131099884;
  public static final int lb_search_bar_text = 2131099885;
  public static final int lb_search_bar_text_speech_mode = 2131099886;
  public static final int lb_search_plate_hint_text_color = 2131099887;
  public static final int lb_speech_orb_not_recording = 2131099888;
  public static final int lb_speech_orb_not_recording_icon = 2131099889;
  public static final int lb_speech_orb_not_recording_pulsed = 2131099890;
  public static final int lb_speech_orb_recording = 2131099891;
  public static final int lb_tv_white = 2131099892;
  public static final int lb_view_dim_mask_color = 2131099893;
  public static final int leave_dialog_button_focus_end = 2131099894;
  public static final int leave_dialog_button_focus_start = 2131099895;
  public static final int leave_dialog_button_normal = 2131099896;
  public static final int leave_dialog_item_background = 2131099897;
  public static final int leave_dialog_recommend_button_background = 2131099898;
  public static final int lighter_gray = 2131099899;
  public static final int material_blue_grey_800 = 2131099900;
  public static final int material_blue_grey_900 = 2131099901;
  public static final int material_blue_grey_950 = 2131099902;
  public static final int material_deep_teal_200 = 2131099904;
  public static final int material_deep_teal_500 = 2131099905;
  /**
   * Ordering is by text, not by number: material_grey_50 comes after material_grey_300 because the
   * character 5 sorts after 3, so it holds 2131099908, between 2131099907 and 2131099909.
   */
  public static final int material_grey_100 = 2131099906;
  public static final int material_grey_300 = 2131099907;
  public static final int material_grey_50 = 2131099908;
  public static final int material_grey_600 = 2131099909;
  public static final int material_grey_800 = 2131099910;
  public static final int material_grey_850 = 2131099911;
  public static final int material_grey_900 = 2131099912;
  public static final int menu_item_mark = 2131099934;
  public static final int notification_action_color_filter = 2131099986;
  public static final int notification_icon_bg_color = 2131099987;
  public static final int notification_material_background_media_default_color = 2131099988;
  public static final int preference_fallback_accent_color = 2131099991;
  public static final int primary_dark_material_dark = 2131099992;
  public static final int primary_dark_material_light = 2131099993;
  public static final int primary_material_dark = 2131099994;
  public static final int primary_material_light = 2131099995;
  public static final int primary_text_default_material_dark = 2131099996;
  public static final int primary_text_default_material_light = 2131099997;
  public static final int primary_text_disabled_material_dark = 2131099998;
  public static final int primary_text_disabled_material_light = 2131099999;
  /**
   * program_list_time_line is 2131100000; values keep rising past this round number with no change
   * in meaning, so nothing should treat it as a boundary.
   */
  public static final int program_list_time_line = 2131100000;
  public static final int rank_progress_bar_main = 2131100003;
  public static final int ripple_material_dark = 2131100004;
  public static final int ripple_material_light = 2131100005;
  public static final int secondary_text_default_material_dark = 2131100006;
  public static final int secondary_text_default_material_light = 2131100007;
  public static final int secondary_text_disabled_material_dark = 2131100008;
  public static final int secondary_text_disabled_material_light = 2131100009;
  /**
   * selector_program_list_text sorts after secondary_text_disabled_material_light because "sel"
   * follows "sec".
   */
  public static final int selector_program_list_text = 2131100010;
  public static final int smoke = 2131100013;
  public static final int switch_thumb_disabled_material_dark = 2131100014;
  public static final int switch_thumb_disabled_material_light = 2131100015;
  public static final int switch_thumb_material_dark = 2131100016;
  public static final int switch_thumb_material_light = 2131100017;
  public static final int switch_thumb_normal_material_dark = 2131100018;
  public static final int switch_thumb_normal_material_light = 2131100019;
  public static final int text_shadow = 2131100028;
  public static final int ticket_end = 2131100030;
  public static final int ticket_start = 2131100031;
  public static final int tooltip_background_dark = 2131100032;
  public static final int tooltip_background_light = 2131100033;
  public static final int transparent = 2131100034;
  public static final int vidol_yellow = 2131100037;
  /**
   * white, white_almost_opaque and white_semi_trans form a prefix group at 2131100038 through
   * 2131100040, with the shortest name first.
   */
  public static final int white = 2131100038;
  public static final int white_almost_opaque = 2131100039;
  public static final int white_semi_trans = 2131100040;
  /**
   * yellow is last in sort order and so holds the largest value, 2131100041; every value in the
   * class is below Integer.MAX_VALUE, so all are positive ints.
   */
  public static final int yellow = 2131100041;
}
