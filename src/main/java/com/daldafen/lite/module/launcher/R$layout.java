package com.daldafen.lite.module.launcher;

/**
 * Layout resource IDs for this module. Each value follows the Android package-type-entry format:
 * 0x7f is the app package, 0x0c is the layout type, and the low 16 bits are the entry index. For
 * example, 0x7f0c0014 is entry 0x14 (20) of type 0x0c. The values must match the compiled resource
 * table, so editing one by hand makes inflation load a different layout or fail with a not-found
 * error.
 */
public final class R$layout {
    /**
     * Fields with an inline constant initializer are compile-time constants. Other classes copy
     * the number into their own bytecode, so changing it here alone does not reach callers that
     * were already compiled.
     */
    public static final int abc_action_bar_title_item = 0x7f0c0000;
    public static final int abc_action_bar_up_container = 0x7f0c0001;
    public static final int abc_action_bar_view_list_nav_layout = 0x7f0c0002;
    public static final int abc_action_menu_item_layout = 0x7f0c0003;
    public static final int abc_action_menu_layout = 0x7f0c0004;
    public static final int abc_action_mode_bar = 0x7f0c0005;
    public static final int abc_action_mode_close_item_material = 0x7f0c0006;
    public static final int abc_activity_chooser_view = 0x7f0c0007;
    public static final int abc_activity_chooser_view_list_item = 0x7f0c0008;
    public static final int abc_alert_dialog_button_bar_material = 0x7f0c0009;
    public static final int abc_alert_dialog_material = 0x7f0c000a;
    public static final int abc_alert_dialog_title_material = 0x7f0c000b;
    public static final int abc_dialog_title_material = 0x7f0c000c;
    public static final int abc_expanded_menu_layout = 0x7f0c000d;
    public static final int abc_list_menu_item_checkbox = 0x7f0c000e;
    public static final int abc_list_menu_item_icon = 0x7f0c000f;
    public static final int abc_list_menu_item_layout = 0x7f0c0010;
    public static final int abc_list_menu_item_radio = 0x7f0c0011;
    public static final int abc_popup_menu_header_item_layout = 0x7f0c0012;
    public static final int abc_popup_menu_item_layout = 0x7f0c0013;
    public static final int abc_screen_content_include = 0x7f0c0014;
    public static final int abc_screen_simple = 0x7f0c0015;
    public static final int abc_screen_simple_overlay_action_mode = 0x7f0c0016;
    public static final int abc_screen_toolbar = 0x7f0c0017;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f0c0018;
    public static final int abc_search_view = 0x7f0c0019;
    public static final int abc_select_dialog_material = 0x7f0c001a;
    public static final int action_sheet_item = 0x7f0c001b;
    public static final int action_sheet_layout = 0x7f0c001c;
    public static final int actionsheet_button = 0x7f0c001d;
    public static final int actionsheet_container = 0x7f0c001e;
    /**
     * Indexes are not contiguous; 0x1f, 0x21 and 0x22 are skipped here. Each ID must equal its
     * entry in the resource table, so do not renumber fields to close such gaps.
     */
    public static final int activity_bundle_not_found = 0x7f0c0020;
    public static final int activity_edit_video = 0x7f0c0023;
    /**
     * This field has no initializer and gets its value in the static block below, so it is not a
     * compile-time constant. It cannot be used as a case label in a switch, and readers load it at
     * run time instead of inlining it.
     */
    public static final int activity_launcher_init;
    public static final int activity_main = 0x7f0c002f;
    public static final int activity_main_mini_app = 0x7f0c0031;
    public static final int activity_permission = 0x7f0c0034;
    public static final int activity_select_video = 0x7f0c0039;
    public static final int activity_space = 0x7f0c003b;
    public static final int activity_template_preview = 0x7f0c003c;
    public static final int activity_video = 0x7f0c003f;
    /**
     * Assigned in the static block, like activity_launcher_init. Its slot, 0x7f0c0040, lies
     * between activity_video (0x3f) and ali_user_activity_webview (0x41), which keeps the index
     * order.
     */
    public static final int ad_layout;
    public static final int ali_user_activity_webview = 0x7f0c0041;
    public static final int ali_user_scan_fragment = 0x7f0c0044;
    public static final int aliuser_activity_container = 0x7f0c0071;
    public static final int aliuser_activity_parent_default_content = 0x7f0c0073;
    public static final int aliuser_alert_confirm_dialog = 0x7f0c0076;
    public static final int aliuser_basewebview = 0x7f0c0078;
    public static final int aliuser_progress_dialog = 0x7f0c0085;
    public static final int aliuser_toolbar = 0x7f0c0089;
    public static final int aliuser_transient_notification = 0x7f0c008a;
    public static final int atlas_progress = 0x7f0c0096;
    public static final int avsdk_video_bottom_controller = 0x7f0c0097;
    public static final int banner_item = 0x7f0c0098;
    public static final int barrier_detail_main = 0x7f0c009d;
    public static final int bundle_wait = 0x7f0c00a1;
    public static final int console_body = 0x7f0c00ac;
    public static final int console_choose_log_tag = 0x7f0c00ad;
    public static final int console_drop_down_item = 0x7f0c00ae;
    public static final int console_log = 0x7f0c00af;
    public static final int console_native_data = 0x7f0c00b0;
    public static final int console_poplayer_info = 0x7f0c00b1;
    public static final int console_spinner_text = 0x7f0c00b2;
    public static final int console_text = 0x7f0c00b3;
    public static final int console_tools = 0x7f0c00b4;
    public static final int console_window = 0x7f0c00b5;
    public static final int cube_ptr_classic_default_footer = 0x7f0c00bd;
    public static final int cube_ptr_classic_default_header = 0x7f0c00be;
    public static final int cube_ptr_simple_loading = 0x7f0c00bf;
    public static final int custom_info_window = 0x7f0c00c3;
    public static final int design_bottom_navigation_item = 0x7f0c00c8;
    public static final int design_bottom_sheet_dialog = 0x7f0c00c9;
    public static final int design_layout_snackbar = 0x7f0c00ca;
    public static final int design_layout_snackbar_include = 0x7f0c00cb;
    public static final int design_layout_tab_icon = 0x7f0c00cc;
    public static final int design_layout_tab_text = 0x7f0c00cd;
    public static final int design_menu_item_action_area = 0x7f0c00ce;
    public static final int design_navigation_item = 0x7f0c00cf;
    public static final int design_navigation_item_header = 0x7f0c00d0;
    public static final int design_navigation_item_separator = 0x7f0c00d1;
    public static final int design_navigation_item_subheader = 0x7f0c00d2;
    public static final int design_navigation_menu = 0x7f0c00d3;
    public static final int design_navigation_menu_item = 0x7f0c00d4;
    public static final int design_text_input_password_icon = 0x7f0c00d5;
    public static final int detention_result_listunit_layout = 0x7f0c00d6;
    public static final int detention_result_view = 0x7f0c00d7;
    public static final int dialog_alert = 0x7f0c00d8;
    public static final int dinamic = 0x7f0c00d9;
    public static final int downpop_window = 0x7f0c00da;
    public static final int empty_bg_layout = 0x7f0c00db;
    public static final int fragment_fake_activity = 0x7f0c00f1;
    public static final int fragment_navigation_bar = 0x7f0c00f4;
    public static final int gallary_viewpage = 0x7f0c00fb;
    public static final int gridview_item = 0x7f0c00fe;
    public static final int homepage_component_count_down_timer_view = 0x7f0c0100;
    public static final int homepage_video_view_extend = 0x7f0c0101;
    public static final int huichang_countdown_layout = 0x7f0c0102;
    public static final int huichang_elevator_layout = 0x7f0c0103;
    public static final int huichang_marquee_layout = 0x7f0c0104;
    public static final int huichang_nearlyaround_layout = 0x7f0c0105;
    public static final int huichang_tbelevatortext_layout = 0x7f0c0106;
    public static final int ict_footer_layout = 0x7f0c0107;
    public static final int ict_layout_click_load = 0x7f0c0108;
    public static final int ict_layout_empty = 0x7f0c0109;
    public static final int ict_layout_end = 0x7f0c010a;
    public static final int ict_layout_load_more_progress = 0x7f0c010b;
    public static final int ict_layout_progress = 0x7f0c010c;
    public static final int ict_load_recyclerview = 0x7f0c010d;
    /**
     * Assigned in the static block to 0x7f0c0129, one below item_per_image (0x12a). It is read at
     * run time rather than inlined, so a change to the block reaches every caller without
     * recompiling them.
     */
    public static final int item_launcher_guide_pager_image;
    public static final int item_per_image = 0x7f0c012a;
    public static final int jz_dialog_brightness = 0x7f0c012c;
    public static final int jz_dialog_progress = 0x7f0c012d;
    public static final int jz_dialog_volume = 0x7f0c012e;
    public static final int jz_layout_clarity = 0x7f0c012f;
    public static final int jz_layout_clarity_item = 0x7f0c0130;
    public static final int jz_layout_standard = 0x7f0c0131;
    public static final int jz_layout_standard_mp3 = 0x7f0c0132;
    public static final int layout_mini_camera_embed = 0x7f0c014c;
    public static final int layout_standard_fresco = 0x7f0c0151;
    public static final int layout_standard_with_share_button = 0x7f0c0152;
    public static final int layout_uni_error = 0x7f0c0153;
    public static final int limit_11_view = 0x7f0c0154;
    public static final int limit_default_view = 0x7f0c0155;
    public static final int list_item_bundle_list = 0x7f0c0156;
    public static final int loading_mask_layout = 0x7f0c0157;
    public static final int loading_mask_layout_transparent = 0x7f0c0158;
    public static final int main_fragment = 0x7f0c0162;
    public static final int mask_view_no_data = 0x7f0c0165;
    public static final int media_play_bottom_controller = 0x7f0c0166;
    public static final int my_scroll_picker_item_layout = 0x7f0c01c6;
    public static final int notification_action = 0x7f0c01ca;
    public static final int notification_action_tombstone = 0x7f0c01cb;
    public static final int notification_media_action = 0x7f0c01cc;
    public static final int notification_media_cancel_action = 0x7f0c01cd;
    public static final int notification_template_big_media = 0x7f0c01ce;
    public static final int notification_template_big_media_custom = 0x7f0c01cf;
    public static final int notification_template_big_media_narrow = 0x7f0c01d0;
    public static final int notification_template_big_media_narrow_custom = 0x7f0c01d1;
    public static final int notification_template_custom_big = 0x7f0c01d2;
    public static final int notification_template_icon_group = 0x7f0c01d3;
    public static final int notification_template_lines_media = 0x7f0c01d4;
    public static final int notification_template_media = 0x7f0c01d5;
    public static final int notification_template_media_custom = 0x7f0c01d6;
    public static final int notification_template_part_chronometer = 0x7f0c01d7;
    public static final int notification_template_part_time = 0x7f0c01d8;
    public static final int now_media_controller = 0x7f0c01d9;
    public static final int permission_alert_dialog = 0x7f0c01f1;
    public static final int permission_setting_dialog = 0x7f0c01f2;
    public static final int pissarro_activity_main = 0x7f0c01f3;
    public static final int pissarro_album_activity = 0x7f0c01f4;
    public static final int pissarro_album_fragment = 0x7f0c01f5;
    public static final int pissarro_album_item = 0x7f0c01f6;
    public static final int pissarro_album_popup_window = 0x7f0c01f7;
    public static final int pissarro_album_preview_bottom = 0x7f0c01f8;
    public static final int pissarro_atlas_fragment = 0x7f0c01f9;
    public static final int pissarro_bottom_adsorb_fragment = 0x7f0c01fa;
    public static final int pissarro_bottom_color_fragment = 0x7f0c01fb;
    public static final int pissarro_bottom_edit_panel = 0x7f0c01fc;
    public static final int pissarro_bottom_filter_fragment = 0x7f0c01fd;
    public static final int pissarro_bottom_filter_item = 0x7f0c01fe;
    public static final int pissarro_bottom_fold_layout = 0x7f0c01ff;
    public static final int pissarro_bottom_item = 0x7f0c0200;
    public static final int pissarro_bottom_mosaic_fragment = 0x7f0c0201;
    public static final int pissarro_bottom_multiple_bar = 0x7f0c0202;
    public static final int pissarro_bottom_paster_fragment = 0x7f0c0203;
    public static final int pissarro_bottom_sticker_fragment = 0x7f0c0204;
    public static final int pissarro_bottom_sticker_group_item = 0x7f0c0205;
    public static final int pissarro_bottom_sticker_item = 0x7f0c0206;
    public static final int pissarro_camera_bottom_fragment = 0x7f0c0207;
    public static final int pissarro_camera_countdown = 0x7f0c0208;
    public static final int pissarro_camera_fragment = 0x7f0c0209;
    public static final int pissarro_camera_mask_layer = 0x7f0c020a;
    public static final int pissarro_camera_pose_fragment = 0x7f0c020b;
    public static final int pissarro_camera_preview_activity = 0x7f0c020c;
    public static final int pissarro_camera_toolbar = 0x7f0c020d;
    public static final int pissarro_choice_dialog = 0x7f0c020e;
    public static final int pissarro_color_selector = 0x7f0c020f;
    public static final int pissarro_crop_view = 0x7f0c0210;
    public static final int pissarro_image_clip_activity = 0x7f0c0211;
    public static final int pissarro_image_clip_fragment = 0x7f0c0212;
    public static final int pissarro_image_effects_bottombar = 0x7f0c0213;
    public static final int pissarro_image_effects_fragment = 0x7f0c0214;
    public static final int pissarro_image_gallery_bottom = 0x7f0c0215;
    public static final int pissarro_image_gallery_fragment = 0x7f0c0216;
    public static final int pissarro_image_gallery_item = 0x7f0c0217;
    public static final int pissarro_image_grid_fragment = 0x7f0c0218;
    public static final int pissarro_image_preview_fragment = 0x7f0c0219;
    public static final int pissarro_mixture_activity = 0x7f0c021a;
    public static final int pissarro_multiple_edit_bottom_bar = 0x7f0c021b;
    public static final int pissarro_multiple_edit_fragment = 0x7f0c021c;
    public static final int pissarro_multiple_edit_item = 0x7f0c021d;
    public static final int pissarro_paster_grid = 0x7f0c021e;
    public static final int pissarro_posture_item = 0x7f0c021f;
    public static final int pissarro_progress_dialog = 0x7f0c0220;
    public static final int pissarro_size_selector = 0x7f0c0221;
    public static final int pissarro_texture_view = 0x7f0c0222;
    public static final int qui_alert_dialog = 0x7f0c022c;
    public static final int qui_context_menu = 0x7f0c022d;
    public static final int qui_double_line_item = 0x7f0c022e;
    public static final int qui_feedback = 0x7f0c022f;
    public static final int qui_flat_tab_item = 0x7f0c0230;
    public static final int qui_hierarchy_tab_item = 0x7f0c0231;
    public static final int qui_hierarchy_tab_layout = 0x7f0c0232;
    public static final int qui_page_container = 0x7f0c0233;
    public static final int qui_pop_dialog = 0x7f0c0234;
    public static final int qui_pop_menu_redhint_item = 0x7f0c0235;
    public static final int qui_popup_menu = 0x7f0c0236;
    public static final int qui_progress_dialog = 0x7f0c0237;
    public static final int qui_refresh_header = 0x7f0c0238;
    public static final int qui_single_line_item = 0x7f0c0239;
    public static final int qui_status_layout = 0x7f0c023a;
    public static final int qui_title_bar = 0x7f0c023b;
    public static final int qui_toast = 0x7f0c023c;
    public static final int remote_debug_modal = 0x7f0c023f;
    public static final int scancode_barcode_browser = 0x7f0c0245;
    public static final int scroll_picker_default_item_layout = 0x7f0c0261;
    public static final int search_layout_fragment = 0x7f0c0262;
    public static final int select_dialog_item_material = 0x7f0c0264;
    public static final int select_dialog_multichoice_material = 0x7f0c0265;
    public static final int select_dialog_singlechoice_material = 0x7f0c0266;
    public static final int share_copy_guide_dialog = 0x7f0c026b;
    public static final int support_simple_spinner_dropdown_item = 0x7f0c0288;
    public static final int taopai_activity_location_duke = 0x7f0c0290;
    public static final int taopai_view_loading = 0x7f0c030d;
    public static final int tb_activity_main = 0x7f0c0313;
    public static final int tb_copy_guide_dialog = 0x7f0c0314;
    public static final int tb_dialog_frame = 0x7f0c0315;
    public static final int tb_dialog_item = 0x7f0c0316;
    public static final int tb_dialog_list_item_single_choice = 0x7f0c0317;
    public static final int tb_dialog_list_item_single_choice_cancel_order = 0x7f0c0318;
    public static final int tb_dialog_progress = 0x7f0c0319;
    public static final int tf_share_qrcode = 0x7f0c031a;
    public static final int tooltip = 0x7f0c031b;
    public static final int tp_location_item = 0x7f0c032c;
    public static final int tp_location_item_footer = 0x7f0c032d;
    public static final int tp_location_item_no_option = 0x7f0c032e;
    public static final int tr_cp_dialog_city_picker = 0x7f0c033a;
    public static final int tr_cp_empty_view = 0x7f0c033b;
    public static final int tr_cp_grid_item_layout = 0x7f0c033c;
    public static final int tr_cp_list_item_default_layout = 0x7f0c033d;
    public static final int tr_cp_list_item_hot_layout = 0x7f0c033e;
    public static final int tr_cp_list_item_location_layout = 0x7f0c033f;
    public static final int tr_cp_search_view = 0x7f0c0340;
    public static final int trace_debug_modal = 0x7f0c0341;
    public static final int triver_activity_debug_hot_change = 0x7f0c0342;
    public static final int triver_activity_edit_video = 0x7f0c0343;
    public static final int triver_activity_main = 0x7f0c0344;
    public static final int triver_activity_main_mini_app = 0x7f0c0345;
    public static final int triver_activity_select_video = 0x7f0c0346;
    public static final int triver_activity_video = 0x7f0c0348;
    public static final int triver_attention_pri = 0x7f0c034f;
    public static final int triver_auth_desc_text = 0x7f0c0350;
    public static final int triver_auth_desc_text_new = 0x7f0c0351;
    public static final int triver_auth_pop_window = 0x7f0c0352;
    public static final int triver_back_to_home = 0x7f0c0353;
    public static final int triver_brand_zone_left = 0x7f0c0354;
    public static final int triver_close_more_div = 0x7f0c0355;
    public static final int triver_dialog_auth = 0x7f0c0356;
    public static final int triver_dialog_auth_new = 0x7f0c0357;
    public static final int triver_frame_home_view = 0x7f0c035f;
    public static final int triver_gridview_item = 0x7f0c0361;
    public static final int triver_item_per_image = 0x7f0c0362;
    public static final int triver_jz_dialog_brightness = 0x7f0c0363;
    public static final int triver_jz_dialog_progress = 0x7f0c0364;
    public static final int triver_jz_dialog_volume = 0x7f0c0365;
    public static final int triver_jz_layout_clarity = 0x7f0c0366;
    public static final int triver_jz_layout_clarity_item = 0x7f0c0367;
    public static final int triver_jz_layout_standard = 0x7f0c0368;
    public static final int triver_jz_layout_standard_mp3 = 0x7f0c0369;
    public static final int triver_layout_standard_fresco = 0x7f0c036a;
    public static final int triver_layout_standard_with_share_button = 0x7f0c036b;
    public static final int triver_map_default_info_window = 0x7f0c036d;
    public static final int triver_menu_layout = 0x7f0c036e;
    public static final int triver_miniapp_primenu = 0x7f0c036f;
    public static final int triver_miniapp_primenu_item = 0x7f0c0370;
    public static final int triver_minidetail_layout = 0x7f0c0371;
    public static final int triver_navigationbar = 0x7f0c0372;
    public static final int triver_navigatorbar_bottom = 0x7f0c0373;
    public static final int triver_now_media_controller = 0x7f0c0374;
    public static final int triver_open_refresh_header = 0x7f0c0377;
    public static final int triver_page_menu = 0x7f0c0378;
    public static final int triver_page_menu_item = 0x7f0c0379;
    public static final int triver_pri_show_menu_tip = 0x7f0c037b;
    public static final int triver_pub_loading_view = 0x7f0c037c;
    public static final int triver_pub_title = 0x7f0c037d;
    public static final int triver_sec_loading_view = 0x7f0c037e;
    public static final int triver_surface_view = 0x7f0c037f;
    public static final int triver_texture_view = 0x7f0c0380;
    public static final int triver_tool_back_to_home = 0x7f0c0381;
    public static final int triver_tools_refresh_header = 0x7f0c0382;
    public static final int triver_view_authorize_item = 0x7f0c0383;
    public static final int triver_view_authorize_item_new = 0x7f0c0384;
    public static final int triver_view_authorize_setting = 0x7f0c0385;
    public static final int triver_view_authorize_setting_new = 0x7f0c0386;
    public static final int triver_view_progress_dot = 0x7f0c0387;
    public static final int triver_view_progress_dot_v2 = 0x7f0c0388;
    public static final int triver_view_pub_index_badge = 0x7f0c0389;
    public static final int triver_view_subscribe_item = 0x7f0c038a;
    public static final int triver_view_tabbar = 0x7f0c038b;
    /**
     * Assigned in the static block to 0x7f0c038d. That sits between triver_view_tabbar (0x38b) and
     * uik_banner (0x390), so the alphabetical field order still matches ascending IDs.
     */
    public static final int txp_custom_dialog;
    public static final int uik_banner = 0x7f0c0390;
    public static final int uik_choice_divider = 0x7f0c0391;
    public static final int uik_circular_progress = 0x7f0c0392;
    public static final int uik_error = 0x7f0c0393;
    public static final int uik_error_button = 0x7f0c0394;
    public static final int uik_grid_base_item = 0x7f0c0395;
    public static final int uik_image_save_choice = 0x7f0c0396;
    public static final int uik_image_save_dialog = 0x7f0c0397;
    public static final int uik_imageviewer_dialog = 0x7f0c0398;
    public static final int uik_list_base_item = 0x7f0c0399;
    public static final int uik_lite_program_item = 0x7f0c039a;
    public static final int uik_md_dialog_basic = 0x7f0c039b;
    public static final int uik_md_dialog_custom = 0x7f0c039c;
    public static final int uik_md_dialog_list = 0x7f0c039d;
    public static final int uik_md_listitem = 0x7f0c039e;
    public static final int uik_md_listitem_multichoice = 0x7f0c039f;
    public static final int uik_md_listitem_singlechoice = 0x7f0c03a0;
    public static final int uik_md_simplelist_item = 0x7f0c03a1;
    public static final int uik_md_stub_actionbuttons = 0x7f0c03a2;
    public static final int uik_md_stub_titleframe = 0x7f0c03a3;
    public static final int uik_md_stub_titleframe_lesspadding = 0x7f0c03a4;
    public static final int uik_navigation_bar_icon = 0x7f0c03a5;
    public static final int uik_public_menu_action_view = 0x7f0c03a6;
    public static final int uik_public_menu_item = 0x7f0c03a7;
    public static final int uik_public_menu_item_new = 0x7f0c03a8;
    public static final int uik_public_menu_new = 0x7f0c03a9;
    public static final int uik_public_menu_overflow = 0x7f0c03aa;
    public static final int uik_swipe_refresh_footer = 0x7f0c03ab;
    public static final int uik_swipe_refresh_header = 0x7f0c03ac;
    public static final int uik_swipe_refresh_header_old = 0x7f0c03ad;
    public static final int uik_toast = 0x7f0c03ae;
    public static final int uik_zoom_page_item = 0x7f0c03af;
    public static final int unipublish_category_item = 0x7f0c03b1;
    public static final int unipublish_category_popup_main = 0x7f0c03b2;
    public static final int unipublish_error_page_main = 0x7f0c03b3;
    public static final int unipublish_goods_item_main = 0x7f0c03b4;
    public static final int unipublish_item_select_main = 0x7f0c03b6;
    public static final int update_coerce = 0x7f0c03b7;
    public static final int update_dialog = 0x7f0c03b8;
    public static final int update_notification = 0x7f0c03ba;
    public static final int uppop_window = 0x7f0c03bb;
    public static final int user_login_fragment = 0x7f0c03bc;
    public static final int user_scan_activity = 0x7f0c03bd;
    public static final int vessel_panel = 0x7f0c03be;
    public static final int vessel_weex_root_layout = 0x7f0c03bf;
    public static final int view_multilevelselect_picker = 0x7f0c03c4;
    public static final int view_multilevelselect_picker_content_text = 0x7f0c03c5;
    public static final int view_multilevelselect_picker_recycleview_item = 0x7f0c03c6;
    public static final int view_picker_layout = 0x7f0c03c7;
    public static final int view_tb_option_select_dialog = 0x7f0c03c8;
    public static final int view_tb_option_select_item = 0x7f0c03c9;
    public static final int weex_content_error = 0x7f0c03ce;
    public static final int weex_degrade_layout = 0x7f0c03cf;
    public static final int weex_root_layout = 0x7f0c03d0;
    public static final int windmill_basic_pager_layout = 0x7f0c03d2;
    public static final int windmill_basic_preview_image_layout = 0x7f0c03d3;
    public static final int windmill_basic_preview_pager_layout = 0x7f0c03d4;
    public static final int windmill_city_list = 0x7f0c03d5;
    public static final int windmill_header_view = 0x7f0c03d6;
    public static final int windmill_image_save_choice = 0x7f0c03d7;
    public static final int windmill_image_save_dialog = 0x7f0c03d8;
    public static final int windmill_list_item = 0x7f0c03d9;
    public static final int windmill_overlay = 0x7f0c03da;
    public static final int wml_activity_main = 0x7f0c03db;
    public static final int wml_attention_pri = 0x7f0c03dc;
    public static final int wml_attention_pub = 0x7f0c03dd;
    public static final int wml_auth_desc_text = 0x7f0c03de;
    public static final int wml_auth_dialog = 0x7f0c03df;
    public static final int wml_auth_pop_window = 0x7f0c03e0;
    public static final int wml_authorize_activity_layout = 0x7f0c03e1;
    public static final int wml_authorize_item = 0x7f0c03e2;
    public static final int wml_bonus_pub = 0x7f0c03e3;
    public static final int wml_circular_progress = 0x7f0c03e4;
    public static final int wml_close_more_div = 0x7f0c03e5;
    public static final int wml_error = 0x7f0c03e6;
    public static final int wml_frame_drawer = 0x7f0c03e8;
    public static final int wml_frame_drawer_stub = 0x7f0c03e9;
    public static final int wml_frame_home_view = 0x7f0c03ea;
    public static final int wml_navigationbar = 0x7f0c03eb;
    public static final int wml_navigatorbar_bottom = 0x7f0c03ec;
    public static final int wml_page_layout = 0x7f0c03ed;
    public static final int wml_page_menu = 0x7f0c03ee;
    public static final int wml_page_menu_item = 0x7f0c03ef;
    public static final int wml_pub_favor_success = 0x7f0c03f0;
    public static final int wml_pub_loading_view = 0x7f0c03f1;
    public static final int wml_pub_title = 0x7f0c03f2;
    public static final int wml_pub_unfavor_success = 0x7f0c03f3;
    public static final int wml_tabview = 0x7f0c03f4;
    public static final int wml_toast = 0x7f0c03f5;
    public static final int wml_view_progress_dot = 0x7f0c03f6;
    public static final int wml_view_pub_index_badge = 0x7f0c03f7;
    public static final int wml_window_favor_guide = 0x7f0c03f8;
    public static final int wml_window_simple_favor_guide = 0x7f0c03f9;
    public static final int wml_window_simple_share_guide = 0x7f0c03fa;
    public static final int wvfragementcontainer = 0x7f0c03fb;

    static {
        // These four assignments run once, during class initialization and before any other code
        // can read the fields. Each blank final field must be assigned exactly once here. Removing
        // a line is a compile error, and assigning one twice is also rejected. The values must
        // stay distinct from every other ID in this class, because two names sharing one ID would
        // make both inflate the same layout.
        activity_launcher_init = 0x7f0c002e;
        ad_layout = 0x7f0c0040;
        item_launcher_guide_pager_image = 0x7f0c0129;
        txp_custom_dialog = 0x7f0c038d;
    }
}
