package com.alvenex.zhangjinggao;

/**
 * String resource IDs. Each value has to equal the ID of the same name in the packaged resource
 * table. Code that reads a static final int copies the value into its own class at compile time.
 * If a value changes here and that code is not recompiled, it keeps the old number and resolves a
 * different string or none. Constant names follow the resource names letter for letter, so rename
 * the resource, not only the constant.
 */
public final class R$string {
    /**
     * The class only holds constants, so it cannot be instantiated.
     */
    private R$string() {
    }

    /**
     * IDs use the 0xPPTTEEEE layout. 2131820544 is 0x7F110000: package 0x7F, type 0x11, entry 0.
     * Entries are one apart in character-code name order, which is why appId sorts before app_id.
     * The last is wrong_pwd_username at 0x7F11016A (2131820906), giving 363 entries. Adding or
     * removing one name shifts every later value. The abc_ entries are AppCompat resources merged
     * with the app's own.
     */
    public static final int abc_action_bar_home_description = 2131820544;
    public static final int abc_action_bar_up_description = 2131820545;
    public static final int abc_action_menu_overflow_description = 2131820546;
    public static final int abc_action_mode_done = 2131820547;
    public static final int abc_activity_chooser_view_see_all = 2131820548;
    public static final int abc_activitychooserview_choose_application = 2131820549;
    public static final int abc_capital_off = 2131820550;
    public static final int abc_capital_on = 2131820551;
    public static final int abc_menu_alt_shortcut_label = 2131820552;
    public static final int abc_menu_ctrl_shortcut_label = 2131820553;
    public static final int abc_menu_delete_shortcut_label = 2131820554;
    public static final int abc_menu_enter_shortcut_label = 2131820555;
    public static final int abc_menu_function_shortcut_label = 2131820556;
    public static final int abc_menu_meta_shortcut_label = 2131820557;
    public static final int abc_menu_shift_shortcut_label = 2131820558;
    public static final int abc_menu_space_shortcut_label = 2131820559;
    public static final int abc_menu_sym_shortcut_label = 2131820560;
    public static final int abc_prepend_shortcut_label = 2131820561;
    public static final int abc_search_hint = 2131820562;
    public static final int abc_searchview_description_clear = 2131820563;
    public static final int abc_searchview_description_query = 2131820564;
    public static final int abc_searchview_description_search = 2131820565;
    public static final int abc_searchview_description_submit = 2131820566;
    public static final int abc_searchview_description_voice = 2131820567;
    public static final int abc_shareactionprovider_share_with = 2131820568;
    public static final int abc_shareactionprovider_share_with_application = 2131820569;
    public static final int abc_toolbar_collapse_description = 2131820570;
    public static final int about_msg = 2131820571;
    public static final int action_blink = 2131820572;
    public static final int action_blink_left_eye = 2131820573;
    public static final int action_blink_right_eye = 2131820574;
    public static final int action_head_down = 2131820575;
    public static final int action_head_up = 2131820576;
    public static final int action_lean_head_left = 2131820577;
    public static final int action_lean_head_right = 2131820578;
    public static final int action_open_mouth = 2131820579;
    public static final int album_name_all = 2131820580;
    public static final int algorithm_cleanup_failed = 2131820581;
    public static final int algorithm_initialization_failed = 2131820582;
    /**
     * apiKey, apiSecret and appId hold only IDs; the values they point to live in the resources,
     * not here.
     */
    public static final int apiKey = 2131820583;
    public static final int apiSecret = 2131820584;
    public static final int appId = 2131820585;
    /**
     * app_id and appId are separate entries with different IDs, so using one in place of the other
     * reads a different string.
     */
    public static final int app_id = 2131820586;
    public static final int app_name = 2131820587;
    public static final int app_tip_install = 2131820588;
    public static final int app_tip_install_baidu_map = 2131820589;
    public static final int app_tip_install_dd = 2131820590;
    public static final int app_tip_install_qq = 2131820591;
    public static final int appbar_scrolling_view_behavior = 2131820592;
    public static final int bad_network = 2131820593;
    public static final int bottom_sheet_behavior = 2131820594;
    public static final int bt_cancel = 2131820595;
    public static final int bt_confirm = 2131820596;
    public static final int bt_download = 2131820597;
    public static final int bt_exit = 2131820598;
    public static final int bt_look = 2131820599;
    public static final int bt_scan = 2131820600;
    public static final int bt_setting = 2131820601;
    public static final int button_apply = 2131820602;
    public static final int button_apply_default = 2131820603;
    public static final int button_back = 2131820604;
    public static final int button_ok = 2131820605;
    public static final int button_original = 2131820606;
    public static final int button_preview = 2131820607;
    public static final int button_sure = 2131820608;
    public static final int button_sure_default = 2131820609;
    public static final int camera_permission_required = 2131820610;
    public static final int cancel_button_label = 2131820611;
    public static final int capture_image_failed = 2131820612;
    public static final int capture_image_success = 2131820613;
    public static final int character_counter_content_description = 2131820614;
    public static final int character_counter_overflowed_content_description = 2131820615;
    public static final int character_counter_pattern = 2131820616;
    public static final int chip_text = 2131820617;
    public static final int choose_button_label = 2131820618;
    public static final int clear_text_end_icon_content_description = 2131820619;
    public static final int collect_bottom_txt = 2131820620;
    public static final int connect_error = 2131820621;
    public static final int connect_timeout = 2131820622;
    public static final int default_dir = 2131820623;
    /**
     * R$raw has its own detect_face_in, 2131755011. The type byte differs (0x10 against 0x11), so
     * the two IDs are not interchangeable even though the names match.
     */
    public static final int detect_face_in = 2131820624;
    public static final int detect_head_down = 2131820625;
    public static final int detect_head_left = 2131820626;
    public static final int detect_head_right = 2131820627;
    public static final int detect_head_up = 2131820628;
    public static final int detect_keep = 2131820629;
    public static final int detect_left_eye_close = 2131820630;
    public static final int detect_low_light = 2131820631;
    public static final int detect_no_face = 2131820632;
    public static final int detect_occ_chin = 2131820633;
    public static final int detect_occ_face = 2131820634;
    public static final int detect_occ_left_check = 2131820635;
    public static final int detect_occ_left_eye = 2131820636;
    public static final int detect_occ_mouth = 2131820637;
    public static final int detect_occ_nose = 2131820638;
    public static final int detect_occ_right_check = 2131820639;
    public static final int detect_occ_right_eye = 2131820640;
    public static final int detect_right_eye_close = 2131820641;
    public static final int detect_standard = 2131820642;
    public static final int detect_timeout = 2131820643;
    public static final int detect_zoom_in = 2131820644;
    public static final int detect_zoom_out = 2131820645;
    public static final int dialog_button_cancle = 2131820646;
    public static final int dialog_button_default = 2131820647;
    public static final int dialog_button_exit = 2131820648;
    public static final int dialog_button_save = 2131820649;
    public static final int dialog_button_save_custom = 2131820650;
    /**
     * These three, like the setting_default_ and setting_quality_ groups, are numbered by name:
     * high, low, normal. Their numeric order is not a ranking.
     */
    public static final int dialog_is_high_default = 2131820651;
    public static final int dialog_is_low_default = 2131820652;
    public static final int dialog_is_normal_default = 2131820653;
    public static final int dialog_is_save_custom = 2131820654;
    public static final int dialog_is_save_modify = 2131820655;
    public static final int dialog_tips1 = 2131820656;
    public static final int dialog_tips2 = 2131820657;
    public static final int dialog_tips3 = 2131820658;
    public static final int empty_text = 2131820659;
    public static final int error_configuration = 2131820660;
    public static final int error_dir_access = 2131820661;
    public static final int error_file_type = 2131820662;
    public static final int error_icon_content_description = 2131820663;
    public static final int error_no_video_activity = 2131820664;
    public static final int error_over_count = 2131820665;
    public static final int error_over_count_default = 2131820666;
    public static final int error_over_original_count = 2131820667;
    public static final int error_over_original_size = 2131820668;
    public static final int error_over_quality = 2131820669;
    public static final int error_security = 2131820670;
    public static final int error_type_conflict = 2131820671;
    public static final int error_under_quality = 2131820672;
    public static final int error_unknown = 2131820673;
    public static final int exposed_dropdown_menu_content_description = 2131820674;
    public static final int fab_transformation_scrim_behavior = 2131820675;
    public static final int fab_transformation_sheet_behavior = 2131820676;
    public static final int fingerprint_device_close_failed = 2131820677;
    public static final int fingerprint_device_close_success = 2131820678;
    public static final int fingerprint_device_open_failed = 2131820679;
    public static final int fingerprint_device_open_success = 2131820680;
    public static final int fingerprint_device_power_off_failed = 2131820681;
    public static final int fingerprint_device_power_on_failed = 2131820682;
    public static final int fp_jra_usb_error = 2131820683;
    public static final int hello_blank_fragment = 2131820684;
    public static final int hide_bottom_view_on_scroll_behavior = 2131820685;
    public static final int hint_come_closer = 2131820686;
    public static final int hint_head_down = 2131820687;
    public static final int hint_head_higher = 2131820688;
    public static final int hint_keep_still = 2131820689;
    public static final int hint_light_low = 2131820690;
    public static final int hint_move_down = 2131820691;
    public static final int hint_move_further = 2131820692;
    public static final int hint_move_into_frame = 2131820693;
    public static final int hint_move_left = 2131820694;
    public static final int hint_move_right = 2131820695;
    public static final int hint_move_up = 2131820696;
    public static final int hint_occlusion_in_chin = 2131820697;
    public static final int hint_occlusion_in_face = 2131820698;
    public static final int hint_occlusion_in_left_cheek = 2131820699;
    public static final int hint_occlusion_in_left_eye = 2131820700;
    public static final int hint_occlusion_in_mouth = 2131820701;
    public static final int hint_occlusion_in_nose = 2131820702;
    public static final int hint_occlusion_in_right_cheek = 2131820703;
    public static final int hint_occlusion_in_right_eye = 2131820704;
    public static final int hint_success = 2131820705;
    public static final int hint_timeout = 2131820706;
    public static final int hint_turn_left = 2131820707;
    public static final int hint_turn_right = 2131820708;
    public static final int hint_very_good = 2131820709;
    public static final int hms_apk_not_installed_hints = 2131820710;
    public static final int hms_bindfaildlg_message = 2131820711;
    public static final int hms_bindfaildlg_title = 2131820712;
    public static final int hms_confirm = 2131820713;
    public static final int hms_is_spoof = 2131820714;
    public static final int hms_push_channel = 2131820715;
    public static final int hms_spoof_hints = 2131820716;
    /**
     * The _old_txt and _txt variants are separate entries; each ID reads only its own text.
     */
    public static final int home_agreement_functional_explain_old_txt = 2131820717;
    public static final int home_agreement_functional_explain_txt = 2131820718;
    public static final int home_agreement_functional_txt = 2131820719;
    public static final int home_agreement_permission_explain_txt = 2131820720;
    public static final int home_agreement_permission_txt = 2131820721;
    public static final int home_agreement_rmation_security_explaoin_txt = 2131820722;
    public static final int home_agreement_rmation_security_txt = 2131820723;
    public static final int home_agreement_titlebar_txt = 2131820724;
    public static final int home_but_txt = 2131820725;
    public static final int home_greet_sdk_txt = 2131820726;
    public static final int home_greet_txt = 2131820727;
    public static final int home_handset_explain_txt = 2131820728;
    public static final int home_handset_txt = 2131820729;
    public static final int home_light_explain_txt = 2131820730;
    public static final int home_light_txt = 2131820731;
    public static final int home_mask_explain_txt = 2131820732;
    public static final int home_mask_txt = 2131820733;
    public static final int icon_content_description = 2131820734;
    public static final int identifier_hiad_str_2 = 2131820735;
    public static final int identifier_hiad_str_3 = 2131820736;
    public static final int invalid_status = 2131820737;
    /**
     * The four channel-name entries follow name order (default, high, low, min), not priority
     * order. Comparing these IDs says nothing about rank.
     */
    public static final int jg_channel_name_p_default = 2131820738;
    public static final int jg_channel_name_p_high = 2131820739;
    public static final int jg_channel_name_p_low = 2131820740;
    public static final int jg_channel_name_p_min = 2131820741;
    public static final int label_parent_dir = 2131820742;
    public static final int label_parent_directory = 2131820743;
    public static final int last_edit = 2131820744;
    /**
     * As with detect_face_in, each liveness_ name also exists in R$raw with an ID from the 0x10
     * type. Passing one where the other is expected resolves a different resource.
     */
    public static final int liveness_eye = 2131820745;
    public static final int liveness_good = 2131820746;
    public static final int liveness_head_down = 2131820747;
    public static final int liveness_head_left = 2131820748;
    public static final int liveness_head_right = 2131820749;
    public static final int liveness_head_up = 2131820750;
    public static final int liveness_mouth = 2131820751;
    public static final int message_permission_camera = 2131820752;
    public static final int message_permission_camera_face = 2131820753;
    public static final int message_permission_camera_record_video = 2131820754;
    public static final int message_permission_contacts = 2131820755;
    public static final int message_permission_failed = 2131820756;
    public static final int message_permission_failed_address = 2131820757;
    public static final int message_permission_failed_contacts = 2131820758;
    public static final int message_permission_failed_face = 2131820759;
    public static final int message_permission_failed_galley = 2131820760;
    public static final int message_permission_failed_record_video = 2131820761;
    public static final int message_permission_failed_record_voice = 2131820762;
    public static final int message_permission_failed_scan = 2131820763;
    public static final int message_permission_failed_take_photo = 2131820764;
    public static final int message_permission_install_tip = 2131820765;
    public static final int message_permission_location = 2131820766;
    public static final int message_permission_mic = 2131820767;
    public static final int message_permission_scan = 2131820768;
    public static final int message_permission_storage_galley = 2131820769;
    public static final int message_permission_storage_install = 2131820770;
    public static final int message_permission_storage_save_pic = 2131820771;
    public static final int msg_clipping_image = 2131820772;
    /**
     * The mtrl_ entries are Material Components resources merged in by name; their numbering is
     * shared with the app's own strings.
     */
    public static final int mtrl_badge_numberless_content_description = 2131820773;
    public static final int mtrl_chip_close_icon_content_description = 2131820774;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131820775;
    public static final int mtrl_picker_a11y_next_month = 2131820776;
    public static final int mtrl_picker_a11y_prev_month = 2131820777;
    public static final int mtrl_picker_announce_current_selection = 2131820778;
    public static final int mtrl_picker_cancel = 2131820779;
    public static final int mtrl_picker_confirm = 2131820780;
    public static final int mtrl_picker_date_header_selected = 2131820781;
    public static final int mtrl_picker_date_header_title = 2131820782;
    public static final int mtrl_picker_date_header_unselected = 2131820783;
    public static final int mtrl_picker_day_of_week_column_header = 2131820784;
    public static final int mtrl_picker_invalid_format = 2131820785;
    public static final int mtrl_picker_invalid_format_example = 2131820786;
    public static final int mtrl_picker_invalid_format_use = 2131820787;
    public static final int mtrl_picker_invalid_range = 2131820788;
    public static final int mtrl_picker_navigate_to_year_description = 2131820789;
    public static final int mtrl_picker_out_of_range = 2131820790;
    public static final int mtrl_picker_range_header_only_end_selected = 2131820791;
    public static final int mtrl_picker_range_header_only_start_selected = 2131820792;
    public static final int mtrl_picker_range_header_selected = 2131820793;
    public static final int mtrl_picker_range_header_title = 2131820794;
    public static final int mtrl_picker_range_header_unselected = 2131820795;
    public static final int mtrl_picker_save = 2131820796;
    public static final int mtrl_picker_text_input_date_hint = 2131820797;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131820798;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131820799;
    public static final int mtrl_picker_text_input_day_abbr = 2131820800;
    public static final int mtrl_picker_text_input_month_abbr = 2131820801;
    public static final int mtrl_picker_text_input_year_abbr = 2131820802;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131820803;
    public static final int mtrl_picker_toggle_to_day_selection = 2131820804;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131820805;
    public static final int mtrl_picker_toggle_to_year_selection = 2131820806;
    public static final int nav_app_bar_navigate_up_description = 2131820807;
    public static final int nav_app_bar_open_drawer_description = 2131820808;
    /**
     * no_code_tip and scan_tip have scankit_-prefixed counterparts at 2131820835 and 2131820836.
     * They are four distinct entries.
     */
    public static final int no_code_tip = 2131820809;
    public static final int not_register = 2131820810;
    public static final int page_home_main = 2131820811;
    public static final int page_home_mine = 2131820812;
    public static final int page_project_board = 2131820813;
    public static final int page_work_platform = 2131820814;
    public static final int parameters_exception = 2131820815;
    public static final int parse_error = 2131820816;
    public static final int password_toggle_content_description = 2131820817;
    public static final int path_password_eye = 2131820818;
    public static final int path_password_eye_mask_strike_through = 2131820819;
    public static final int path_password_eye_mask_visible = 2131820820;
    public static final int path_password_strike_through = 2131820821;
    public static final int photo_grid_capture = 2131820822;
    public static final int push_cat_body = 2131820823;
    public static final int push_cat_head = 2131820824;
    public static final int rationale_ask = 2131820825;
    public static final int rationale_ask_again = 2131820826;
    public static final int rationale_ask_cancel = 2131820827;
    public static final int rationale_ask_ok = 2131820828;
    public static final int remote_login = 2131820829;
    public static final int request_error = 2131820830;
    public static final int scan_tip = 2131820831;
    public static final int scankit_confirm = 2131820832;
    public static final int scankit_light = 2131820833;
    public static final int scankit_light_off = 2131820834;
    public static final int scankit_no_code_tip = 2131820835;
    public static final int scankit_scan_tip = 2131820836;
    public static final int scankit_talkback_back = 2131820837;
    public static final int scankit_talkback_photo = 2131820838;
    public static final int scankit_title = 2131820839;
    public static final int scankit_title_all = 2131820840;
    public static final int scankit_title_all_level_two = 2131820841;
    public static final int scankit_title_qr = 2131820842;
    public static final int scankit_title_qr_level_two = 2131820843;
    public static final int search_menu_title = 2131820844;
    public static final int setting_actionlive_blink_txt = 2131820845;
    public static final int setting_actionlive_look_up_txt = 2131820846;
    public static final int setting_actionlive_nod_txt = 2131820847;
    public static final int setting_actionlive_open_mouth_txt = 2131820848;
    public static final int setting_actionlive_shake_head_txt = 2131820849;
    public static final int setting_actionlive_turn_left_txt = 2131820850;
    public static final int setting_actionlive_turn_right_txt = 2131820851;
    public static final int setting_actionlive_txt = 2131820852;
    public static final int setting_announcements_txt = 2131820853;
    public static final int setting_default_high = 2131820854;
    public static final int setting_default_low = 2131820855;
    public static final int setting_default_normal = 2131820856;
    public static final int setting_headpose_tips = 2131820857;
    public static final int setting_live_detect_txt = 2131820858;
    public static final int setting_occlu_tips = 2131820859;
    public static final int setting_params_blur = 2131820860;
    public static final int setting_params_chin = 2131820861;
    public static final int setting_params_left_cheek = 2131820862;
    public static final int setting_params_left_eye = 2131820863;
    public static final int setting_params_max_illum = 2131820864;
    public static final int setting_params_min_illum = 2131820865;
    public static final int setting_params_mouth = 2131820866;
    public static final int setting_params_nose = 2131820867;
    public static final int setting_params_pitch = 2131820868;
    public static final int setting_params_right_cheek = 2131820869;
    public static final int setting_params_right_eye = 2131820870;
    public static final int setting_params_roll = 2131820871;
    public static final int setting_params_yaw = 2131820872;
    public static final int setting_prompt_txt = 2131820873;
    public static final int setting_quality_control_txt = 2131820874;
    public static final int setting_quality_custom_params_txt = 2131820875;
    public static final int setting_quality_custom_txt = 2131820876;
    public static final int setting_quality_enter_params_txt = 2131820877;
    public static final int setting_quality_high_params_txt = 2131820878;
    public static final int setting_quality_high_txt = 2131820879;
    public static final int setting_quality_low_params_txt = 2131820880;
    public static final int setting_quality_low_txt = 2131820881;
    public static final int setting_quality_normal_params_txt = 2131820882;
    public static final int setting_quality_normal_txt = 2131820883;
    public static final int setting_quality_save_txt = 2131820884;
    public static final int setting_quality_tip1_txt = 2131820885;
    public static final int setting_quality_tip2_txt = 2131820886;
    public static final int setting_quality_txt = 2131820887;
    public static final int setting_titlebar_txt = 2131820888;
    public static final int status_bar_notification_info_overflow = 2131820889;
    public static final int system_default_channel = 2131820890;
    public static final int title = 2131820891;
    public static final int title_activity_main = 2131820892;
    public static final int title_dashboard = 2131820893;
    public static final int title_home = 2131820894;
    public static final int title_notifications = 2131820895;
    public static final int title_settings_dialog = 2131820896;
    public static final int track_tips = 2131820897;
    public static final int unknown_error = 2131820898;
    public static final int user_registered = 2131820899;
    public static final int verify_code_error = 2131820900;
    public static final int verify_code_expired = 2131820901;
    public static final int view_page_login_button_login = 2131820902;
    public static final int view_page_login_hint_password = 2131820903;
    public static final int view_page_login_hint_username = 2131820904;
    public static final int wrong_password = 2131820905;
    public static final int wrong_pwd_username = 2131820906;
}
