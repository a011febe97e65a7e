/*
 * Maps 320 names to int identifier constants, each a public static final field set from a hex
 * literal, so other code can refer to a value by name. There are no methods and no mutable state,
 * and nothing here reads the values at run time. Fields are declared in the ASCII byte order of
 * their names. The values rise strictly with that order from 0x7f080007 to 0x7f0801ff, and all
 * share the high half 0x7f08. Because the numbering has gaps, only 320 of the 505 values in that
 * span are used.
 */
package app.resources.color;

/**
 * Callers read the fields directly; for example, DrawableIds.ic_channel yields 0x7f080108. Each
 * field is a compile-time constant, so javac copies its value into the classes that read it, and a
 * switch statement may use it as a case label. A changed value therefore reaches those classes
 * only when they are recompiled. Because the values rise strictly, no two fields in this class
 * share a value.
 */
public final class DrawableIds {
    /**
     * The 86 abc_ names form one unbroken run from 0x7f080007 to 0x7f08005c. Since 0x5c minus 0x07
     * is 85, one less than the count, each entry in the run is the one before it plus one.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;
    public static final int abc_action_bar_item_background_material = 0x7f080008;
    public static final int abc_btn_borderless_material = 0x7f080009;
    /**
     * A name that is a prefix of another sorts first, and otherwise the first differing byte
     * decides. So abc_btn_check_material (0x7f08000a) precedes abc_btn_check_material_anim
     * (0x7f08000b), and both precede abc_btn_check_to_on_mtrl_000 (0x7f08000c) because 'm' sorts
     * before 't'.
     */
    public static final int abc_btn_check_material = 0x7f08000a;
    public static final int abc_btn_check_material_anim = 0x7f08000b;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000c;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000d;
    public static final int abc_btn_colored_material = 0x7f08000e;
    public static final int abc_btn_default_mtrl_shape = 0x7f08000f;
    public static final int abc_btn_radio_material = 0x7f080010;
    public static final int abc_btn_radio_material_anim = 0x7f080011;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080012;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080013;
    /**
     * Digits inside a name do not set its value. The suffixes 00001 and 00012 differ by 11, yet
     * the values 0x7f080014 and 0x7f080015 differ by one, because only sort position counts.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080014;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080015;
    public static final int abc_cab_background_internal_bg = 0x7f080016;
    public static final int abc_cab_background_top_material = 0x7f080017;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080018;
    public static final int abc_control_background_material = 0x7f080019;
    public static final int abc_dialog_material_background = 0x7f08001a;
    public static final int abc_edit_text_material = 0x7f08001b;
    public static final int abc_ic_ab_back_material = 0x7f08001c;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001d;
    public static final int abc_ic_clear_material = 0x7f08001e;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001f;
    public static final int abc_ic_go_search_api_material = 0x7f080020;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080021;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080022;
    public static final int abc_ic_menu_overflow_material = 0x7f080023;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080024;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080025;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080026;
    public static final int abc_ic_search_api_material = 0x7f080027;
    /**
     * Here text order and numeric order happen to agree, so 16dp, 36dp and 48dp take 0x7f080028,
     * 0x7f080029 and 0x7f08002a. The star_half_ variants follow at 0x2b to 0x2d because 'b' in
     * star_black sorts before 'h'.
     */
    public static final int abc_ic_star_black_16dp = 0x7f080028;
    public static final int abc_ic_star_black_36dp = 0x7f080029;
    public static final int abc_ic_star_black_48dp = 0x7f08002a;
    public static final int abc_ic_star_half_black_16dp = 0x7f08002b;
    public static final int abc_ic_star_half_black_36dp = 0x7f08002c;
    public static final int abc_ic_star_half_black_48dp = 0x7f08002d;
    public static final int abc_ic_voice_search_api_material = 0x7f08002e;
    /**
     * Each dark/light pair in this run puts _dark first, since 'd' sorts before 'l'. So
     * abc_item_background_holo_dark is 0x7f08002f and its _light partner is 0x7f080030.
     */
    public static final int abc_item_background_holo_dark = 0x7f08002f;
    public static final int abc_item_background_holo_light = 0x7f080030;
    public static final int abc_list_divider_material = 0x7f080031;
    public static final int abc_list_divider_mtrl_alpha = 0x7f080032;
    public static final int abc_list_focused_holo = 0x7f080033;
    public static final int abc_list_longpressed_holo = 0x7f080034;
    public static final int abc_list_pressed_holo_dark = 0x7f080035;
    public static final int abc_list_pressed_holo_light = 0x7f080036;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080037;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080038;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080039;
    public static final int abc_list_selector_disabled_holo_light = 0x7f08003a;
    public static final int abc_list_selector_holo_dark = 0x7f08003b;
    public static final int abc_list_selector_holo_light = 0x7f08003c;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003d;
    public static final int abc_popup_background_mtrl_mult = 0x7f08003e;
    public static final int abc_ratingbar_indicator_material = 0x7f08003f;
    public static final int abc_ratingbar_material = 0x7f080040;
    public static final int abc_ratingbar_small_material = 0x7f080041;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080042;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080043;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080044;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080045;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080046;
    public static final int abc_seekbar_thumb_material = 0x7f080047;
    public static final int abc_seekbar_tick_mark_material = 0x7f080048;
    public static final int abc_seekbar_track_material = 0x7f080049;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f08004a;
    public static final int abc_spinner_textfield_background_material = 0x7f08004b;
    public static final int abc_switch_thumb_material = 0x7f08004c;
    public static final int abc_switch_track_mtrl_alpha = 0x7f08004d;
    public static final int abc_tab_indicator_material = 0x7f08004e;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004f;
    public static final int abc_text_cursor_material = 0x7f080050;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f080051;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f080052;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080053;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080054;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080055;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f080056;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080057;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080058;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080059;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08005a;
    public static final int abc_textfield_search_material = 0x7f08005b;
    public static final int abc_vector_test = 0x7f08005c;
    /**
     * The value jumps here from 0x7f08005c to 0x7f080068, so the eleven values 0x5d through 0x67
     * belong to no field of this class. The 31 bg_ names from here to bg_loading_pic then run
     * without a break, since 0x86 minus 0x68 is 30.
     */
    public static final int bg_controller_speed_focus = 0x7f080068;
    public static final int bg_controller_speed_normal = 0x7f080069;
    public static final int bg_custom_dialog = 0x7f08006a;
    public static final int bg_custom_dialog_button_focus = 0x7f08006b;
    public static final int bg_custom_dialog_button_normal = 0x7f08006c;
    public static final int bg_custom_dialog_gradient_one = 0x7f08006d;
    public static final int bg_custom_dialog_gradient_two = 0x7f08006e;
    public static final int bg_custom_dialog_new = 0x7f08006f;
    public static final int bg_custom_dialog_root = 0x7f080070;
    public static final int bg_custom_loading = 0x7f080071;
    public static final int bg_custom_loading_gradient_one = 0x7f080072;
    public static final int bg_custom_loading_gradient_two = 0x7f080073;
    public static final int bg_custom_loading_root = 0x7f080074;
    public static final int bg_custom_no_padding_progressbar_main = 0x7f080075;
    public static final int bg_custom_no_padding_progressbar_progress = 0x7f080076;
    public static final int bg_custom_option_focus = 0x7f080077;
    public static final int bg_dialog_pic = 0x7f080078;
    public static final int bg_general_item_focus = 0x7f080079;
    public static final int bg_last_watch_time = 0x7f08007a;
    public static final int bg_leave_dialog_button_focus = 0x7f08007b;
    public static final int bg_leave_dialog_button_focus_pic = 0x7f08007c;
    public static final int bg_leave_dialog_button_normal = 0x7f08007d;
    public static final int bg_leave_dialog_button_normal_pic = 0x7f08007e;
    public static final int bg_leave_dialog_item_focus = 0x7f08007f;
    public static final int bg_leave_dialog_item_normal = 0x7f080080;
    public static final int bg_leave_dialog_main_one = 0x7f080081;
    public static final int bg_leave_dialog_recommend_button_focus = 0x7f080082;
    public static final int bg_leave_dialog_recommend_button_normal = 0x7f080083;
    public static final int bg_leave_dialog_style_two_focus = 0x7f080084;
    public static final int bg_leave_dialog_style_two_normal = 0x7f080085;
    public static final int bg_loading_pic = 0x7f080086;
    /**
     * Two values, 0x7f080087 and 0x7f080088, are skipped before this entry, and thirteen more,
     * 0x8b to 0x97, before bg_quick_watch_episode. A field's value therefore cannot be found by
     * counting lines from a known one.
     */
    public static final int bg_logo_gradient = 0x7f080089;
    public static final int bg_main_home = 0x7f08008a;
    public static final int bg_quick_watch_episode = 0x7f080098;
    public static final int bg_video_controller_mask = 0x7f08009d;
    /**
     * The 14 btn_ names run unbroken from 0x7f08009e to 0x7f0800ab. Within the run, each base name
     * such as btn_already_18 comes before its _focus and _selector forms, because a prefix sorts
     * first.
     */
    public static final int btn_already_18 = 0x7f08009e;
    public static final int btn_already_18_focus = 0x7f08009f;
    public static final int btn_already_18_selector = 0x7f0800a0;
    public static final int btn_checkbox_checked_mtrl = 0x7f0800a1;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800a2;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f0800a3;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800a4;
    public static final int btn_radio_off_mtrl = 0x7f0800a5;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0800a6;
    public static final int btn_radio_on_mtrl = 0x7f0800a7;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0800a8;
    public static final int btn_under_18 = 0x7f0800a9;
    public static final int btn_under_18_focus = 0x7f0800aa;
    public static final int btn_under_18_selector = 0x7f0800ab;
    /**
     * caption_background and channel_program_list_select_bg take 0x7f0800ac and 0x7f0800ad. Then
     * 0x7f0800ae is skipped before circular_bordershape, and the 22 values 0xb0 to 0xc5 are
     * skipped before content_rating_18 at 0x7f0800c6.
     */
    public static final int caption_background = 0x7f0800ac;
    public static final int channel_program_list_select_bg = 0x7f0800ad;
    public static final int circular_bordershape = 0x7f0800af;
    public static final int content_rating_18 = 0x7f0800c6;
    public static final int curved_progress_bar = 0x7f0800c9;
    public static final int custom_presenter_title_bg = 0x7f0800ca;
    /**
     * The five default_scrubber_ names take 0x7f0800cb to 0x7f0800cf in a row. default_video_still
     * follows at 0x7f0800d0 because the 's' of scrubber sorts before 'v'.
     */
    public static final int default_scrubber_primary = 0x7f0800cb;
    public static final int default_scrubber_progress_horizontal = 0x7f0800cc;
    public static final int default_scrubber_secondary = 0x7f0800cd;
    public static final int default_scrubber_thumb = 0x7f0800ce;
    public static final int default_scrubber_track = 0x7f0800cf;
    public static final int default_video_still = 0x7f0800d0;
    /**
     * Eight values, 0xd1 to 0xd8, are skipped before this entry. The 30 exo_ names then run
     * without a break from 0x7f0800d9 to 0x7f0800f6, with the controls, edit_mode, icon and
     * notification groups in that order because 'c' < 'e' < 'i' < 'n'.
     */
    public static final int exo_controls_fastforward = 0x7f0800d9;
    public static final int exo_controls_fullscreen_enter = 0x7f0800da;
    public static final int exo_controls_fullscreen_exit = 0x7f0800db;
    public static final int exo_controls_next = 0x7f0800dc;
    public static final int exo_controls_pause = 0x7f0800dd;
    public static final int exo_controls_play = 0x7f0800de;
    public static final int exo_controls_previous = 0x7f0800df;
    public static final int exo_controls_repeat_all = 0x7f0800e0;
    public static final int exo_controls_repeat_off = 0x7f0800e1;
    public static final int exo_controls_repeat_one = 0x7f0800e2;
    public static final int exo_controls_rewind = 0x7f0800e3;
    public static final int exo_controls_shuffle_off = 0x7f0800e4;
    public static final int exo_controls_shuffle_on = 0x7f0800e5;
    public static final int exo_edit_mode_logo = 0x7f0800e6;
    public static final int exo_icon_fastforward = 0x7f0800e7;
    public static final int exo_icon_next = 0x7f0800e8;
    public static final int exo_icon_pause = 0x7f0800e9;
    public static final int exo_icon_play = 0x7f0800ea;
    public static final int exo_icon_previous = 0x7f0800eb;
    public static final int exo_icon_rewind = 0x7f0800ec;
    public static final int exo_icon_stop = 0x7f0800ed;
    public static final int exo_icon_vr = 0x7f0800ee;
    public static final int exo_notification_fastforward = 0x7f0800ef;
    public static final int exo_notification_next = 0x7f0800f0;
    public static final int exo_notification_pause = 0x7f0800f1;
    public static final int exo_notification_play = 0x7f0800f2;
    public static final int exo_notification_previous = 0x7f0800f3;
    public static final int exo_notification_rewind = 0x7f0800f4;
    public static final int exo_notification_small_icon = 0x7f0800f5;
    public static final int exo_notification_stop = 0x7f0800f6;
    /**
     * From here the ic_ names are spread out with irregular gaps: 0x7f0800fe, then 0x7f080101 and
     * 0x7f080102, then 0x7f080105. Neighbours in this block are therefore not one apart.
     */
    public static final int ic_arrow_down_24dp = 0x7f0800fe;
    public static final int ic_baseline_arrow_left_24 = 0x7f080101;
    public static final int ic_baseline_arrow_right_24 = 0x7f080102;
    public static final int ic_baseline_keyboard_arrow_down_24 = 0x7f080105;
    /**
     * ic_channel precedes the ic_channel_list_ names, which precede ic_channel_pic because 'l'
     * sorts before 'p'. The city and taiwan groups have focus, select and unfocus forms, but mtv
     * has only two, so it takes just 0x7f08010d and 0x7f08010e.
     */
    public static final int ic_channel = 0x7f080108;
    public static final int ic_channel_list_city_focus = 0x7f08010a;
    public static final int ic_channel_list_city_select = 0x7f08010b;
    public static final int ic_channel_list_city_unfocus = 0x7f08010c;
    public static final int ic_channel_list_mtv_focus = 0x7f08010d;
    public static final int ic_channel_list_mtv_unfocus = 0x7f08010e;
    public static final int ic_channel_list_taiwan_focus = 0x7f08010f;
    public static final int ic_channel_list_taiwan_select = 0x7f080110;
    public static final int ic_channel_list_taiwan_unfocus = 0x7f080111;
    public static final int ic_channel_pic = 0x7f080113;
    public static final int ic_favorite_outline_pic = 0x7f08011e;
    public static final int ic_favorite_outline_pic_xml = 0x7f08011f;
    public static final int ic_film = 0x7f080120;
    public static final int ic_gear_default = 0x7f080121;
    public static final int ic_gear_focus = 0x7f080122;
    public static final int ic_history = 0x7f080123;
    public static final int ic_hot = 0x7f080125;
    public static final int ic_hot_pic = 0x7f080126;
    public static final int ic_iconfinder_ic_history_48_px_352426 = 0x7f080127;
    public static final int ic_launcher_background = 0x7f08012e;
    public static final int ic_launcher_foreground = 0x7f08012f;
    public static final int ic_left_arrow = 0x7f080132;
    public static final int ic_like = 0x7f080133;
    public static final int ic_like_pic = 0x7f080134;
    public static final int ic_pause_24dp = 0x7f080141;
    public static final int ic_person_black_24dp = 0x7f080145;
    public static final int ic_person_white_24dp = 0x7f080146;
    public static final int ic_play_arrow_24dp = 0x7f080148;
    public static final int ic_right_arrow = 0x7f08014b;
    /**
     * The icon_ names follow ic_right_arrow because, at the third character, '_' (byte 0x5f) sorts
     * before 'o' (0x6f). The value steps from 0x7f08014b to 0x7f08014f, skipping three.
     */
    public static final int icon_from_start_focus = 0x7f08014f;
    public static final int icon_from_start_normal = 0x7f080150;
    public static final int icon_next_episode_focus = 0x7f080151;
    public static final int icon_next_episode_normal = 0x7f080152;
    public static final int icon_play_speed_focus = 0x7f080153;
    public static final int icon_play_speed_normal = 0x7f080154;
    /**
     * icon_v is 0x7f080156, which skips 0x7f080155 after icon_play_speed_normal. The lb_ run then
     * starts directly after it.
     */
    public static final int icon_v = 0x7f080156;
    /**
     * The 50 lb_ names run unbroken from 0x7f080157 to 0x7f080188, since 0x188 minus 0x157 is 49.
     * Within the run, lb_ic_loop precedes lb_ic_loop_one and lb_ic_thumb_down precedes
     * lb_ic_thumb_down_outline, again because a prefix sorts first.
     */
    public static final int lb_action_bg = 0x7f080157;
    public static final int lb_action_bg_focused = 0x7f080158;
    public static final int lb_background = 0x7f080159;
    public static final int lb_card_foreground = 0x7f08015a;
    public static final int lb_card_shadow_focused = 0x7f08015b;
    public static final int lb_card_shadow_normal = 0x7f08015c;
    public static final int lb_control_button_primary = 0x7f08015d;
    public static final int lb_control_button_secondary = 0x7f08015e;
    public static final int lb_headers_right_fading = 0x7f08015f;
    public static final int lb_ic_actions_right_arrow = 0x7f080160;
    public static final int lb_ic_cc = 0x7f080161;
    public static final int lb_ic_fast_forward = 0x7f080162;
    public static final int lb_ic_fast_rewind = 0x7f080163;
    public static final int lb_ic_guidedactions_item_chevron = 0x7f080164;
    public static final int lb_ic_hq = 0x7f080165;
    public static final int lb_ic_in_app_search = 0x7f080166;
    public static final int lb_ic_loop = 0x7f080167;
    public static final int lb_ic_loop_one = 0x7f080168;
    public static final int lb_ic_more = 0x7f080169;
    public static final int lb_ic_nav_arrow = 0x7f08016a;
    public static final int lb_ic_pause = 0x7f08016b;
    public static final int lb_ic_pip = 0x7f08016c;
    public static final int lb_ic_play = 0x7f08016d;
    public static final int lb_ic_play_fit = 0x7f08016e;
    public static final int lb_ic_playback_loop = 0x7f08016f;
    public static final int lb_ic_replay = 0x7f080170;
    public static final int lb_ic_sad_cloud = 0x7f080171;
    public static final int lb_ic_search_mic = 0x7f080172;
    public static final int lb_ic_search_mic_out = 0x7f080173;
    public static final int lb_ic_shuffle = 0x7f080174;
    public static final int lb_ic_skip_next = 0x7f080175;
    public static final int lb_ic_skip_previous = 0x7f080176;
    public static final int lb_ic_stop = 0x7f080177;
    public static final int lb_ic_thumb_down = 0x7f080178;
    public static final int lb_ic_thumb_down_outline = 0x7f080179;
    public static final int lb_ic_thumb_up = 0x7f08017a;
    public static final int lb_ic_thumb_up_outline = 0x7f08017b;
    public static final int lb_in_app_search_bg = 0x7f08017c;
    public static final int lb_in_app_search_shadow_focused = 0x7f08017d;
    public static final int lb_in_app_search_shadow_normal = 0x7f08017e;
    public static final int lb_onboarding_start_button_background = 0x7f08017f;
    public static final int lb_playback_now_playing_bar = 0x7f080180;
    public static final int lb_playback_progress_bar = 0x7f080181;
    public static final int lb_search_orb = 0x7f080182;
    public static final int lb_selectable_item_rounded_rect = 0x7f080183;
    public static final int lb_speech_orb = 0x7f080184;
    public static final int lb_text_dot_one = 0x7f080185;
    public static final int lb_text_dot_one_small = 0x7f080186;
    public static final int lb_text_dot_two = 0x7f080187;
    public static final int lb_text_dot_two_small = 0x7f080188;
    /**
     * Twenty-three values, 0x189 to 0x19f, are skipped before this entry. The 12 names from here
     * through notify_panel_notification_icon_bg run unbroken to 0x7f0801ab. notify_ sorts last
     * because, at the sixth character, 'i' sorts before 'y'.
     */
    public static final int notification_action_background = 0x7f0801a0;
    public static final int notification_bg = 0x7f0801a1;
    public static final int notification_bg_low = 0x7f0801a2;
    public static final int notification_bg_low_normal = 0x7f0801a3;
    public static final int notification_bg_low_pressed = 0x7f0801a4;
    public static final int notification_bg_normal = 0x7f0801a5;
    public static final int notification_bg_normal_pressed = 0x7f0801a6;
    public static final int notification_icon_background = 0x7f0801a7;
    public static final int notification_template_icon_bg = 0x7f0801a8;
    public static final int notification_template_icon_low_bg = 0x7f0801a9;
    public static final int notification_tile_bg = 0x7f0801aa;
    public static final int notify_panel_notification_icon_bg = 0x7f0801ab;
    /**
     * player_live_indicator takes 0x7f0801ad. Three values, 0x1ae to 0x1b0, are then skipped
     * before the eight player_on_ and player_option_ names, which run from 0x7f0801b1 to
     * 0x7f0801b8.
     */
    public static final int player_live_indicator = 0x7f0801ad;
    public static final int player_on_focused_selector = 0x7f0801b1;
    public static final int player_on_focused_shape = 0x7f0801b2;
    public static final int player_on_focused_text_selector = 0x7f0801b3;
    public static final int player_option_item_bg = 0x7f0801b4;
    public static final int player_option_item_button = 0x7f0801b5;
    public static final int player_option_item_text = 0x7f0801b6;
    public static final int player_option_radiobutton_checked = 0x7f0801b7;
    public static final int player_option_radiobutton_unchecked = 0x7f0801b8;
    /**
     * Five values are skipped before preference_list_divider_material at 0x7f0801be. The three
     * program_list_time_line_dot names follow at 0x1bf to 0x1c1: the base name first, then _focus,
     * then _select.
     */
    public static final int preference_list_divider_material = 0x7f0801be;
    public static final int program_list_time_line_dot = 0x7f0801bf;
    public static final int program_list_time_line_dot_focus = 0x7f0801c0;
    public static final int program_list_time_line_dot_select = 0x7f0801c1;
    /**
     * Seven values, 0x1c2 to 0x1c8, are skipped before scrubber. selection_band_overlay follows at
     * 0x7f0801ca, ahead of the selector_ names, because at the seventh character 'i' sorts before
     * 'o'.
     */
    public static final int scrubber = 0x7f0801c9;
    public static final int selection_band_overlay = 0x7f0801ca;
    /**
     * The selector_ names are not contiguous. The values 0x1cd, 0x1cf, 0x1d0, 0x1d3, 0x1d6, 0x1df,
     * 0x1e0, 0x1e2 to 0x1e4 and 0x1e6 to 0x1e9 fall between them unused, so selector_user_icon
     * ends up at 0x7f0801ea.
     */
    public static final int selector_channel_city = 0x7f0801cb;
    public static final int selector_channel_mtv = 0x7f0801cc;
    public static final int selector_channel_taiwan = 0x7f0801ce;
    public static final int selector_controller_speed_option_bg = 0x7f0801d1;
    public static final int selector_controller_speed_option_text_color = 0x7f0801d2;
    public static final int selector_custom_dialog_button = 0x7f0801d4;
    public static final int selector_custom_dialog_button_text = 0x7f0801d5;
    public static final int selector_dialog_options_bg = 0x7f0801d7;
    public static final int selector_icon_from_start = 0x7f0801d8;
    public static final int selector_icon_next_episode = 0x7f0801d9;
    public static final int selector_icon_other = 0x7f0801da;
    public static final int selector_icon_play_speed = 0x7f0801db;
    public static final int selector_leave_dialog_button = 0x7f0801dc;
    public static final int selector_leave_dialog_item_background = 0x7f0801dd;
    public static final int selector_leave_dialog_recommend_button = 0x7f0801de;
    public static final int selector_menu_text = 0x7f0801e1;
    public static final int selector_program_list_dot = 0x7f0801e5;
    public static final int selector_user_icon = 0x7f0801ea;
    public static final int splash_v_dot = 0x7f0801ef;
    public static final int square_bordershape = 0x7f0801f0;
    /**
     * tooltip_frame_dark and _light take 0x1f4 and 0x1f5 after three skipped values. transparency
     * precedes transparency_tileable as its prefix, at 0x1f6 and 0x1f7, and 0x1f8 is skipped
     * before use_ticket_bg.
     */
    public static final int tooltip_frame_dark = 0x7f0801f4;
    public static final int tooltip_frame_light = 0x7f0801f5;
    public static final int transparency = 0x7f0801f6;
    public static final int transparency_tileable = 0x7f0801f7;
    public static final int use_ticket_bg = 0x7f0801f9;
    /**
     * This is the last and highest value in the class, 0x7f0801ff, and it comes after five skipped
     * values, 0x1fa to 0x1fe.
     */
    public static final int vidol_only_v = 0x7f0801ff;

}
