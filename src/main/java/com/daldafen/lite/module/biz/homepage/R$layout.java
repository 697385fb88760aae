package com.daldafen.lite.module.biz.homepage;

/**
 * Layout resource IDs for this module. Each value follows the Android packed form 0xPPTTEEEE: the
 * top byte is the package (0x7f), the next byte is the resource type (0x0c for every layout here),
 * and the low 16 bits are the entry index. Every field must keep the exact value the resource
 * table assigns, because LayoutInflater and setContentView resolve a layout by this number and
 * nothing else.
 */
public final class R$layout {
    /**
     * The entry indices rise with the alphabetical order of the names. That ordering is only for
     * reading; lookups depend on the values, not on where a field sits in the class.
     */
    public final static int abc_action_bar_title_item = 0x7f0c0000;
    public final static int abc_action_bar_up_container = 0x7f0c0001;
    public final static int abc_action_bar_view_list_nav_layout = 0x7f0c0002;
    public final static int abc_action_menu_item_layout = 0x7f0c0003;
    public final static int abc_action_menu_layout = 0x7f0c0004;
    public final static int abc_action_mode_bar = 0x7f0c0005;
    public final static int abc_action_mode_close_item_material = 0x7f0c0006;
    public final static int abc_activity_chooser_view = 0x7f0c0007;
    public final static int abc_activity_chooser_view_list_item = 0x7f0c0008;
    public final static int abc_alert_dialog_button_bar_material = 0x7f0c0009;
    public final static int abc_alert_dialog_material = 0x7f0c000a;
    public final static int abc_alert_dialog_title_material = 0x7f0c000b;
    public final static int abc_dialog_title_material = 0x7f0c000c;
    public final static int abc_expanded_menu_layout = 0x7f0c000d;
    public final static int abc_list_menu_item_checkbox = 0x7f0c000e;
    public final static int abc_list_menu_item_icon = 0x7f0c000f;
    public final static int abc_list_menu_item_layout = 0x7f0c0010;
    public final static int abc_list_menu_item_radio = 0x7f0c0011;
    public final static int abc_popup_menu_header_item_layout = 0x7f0c0012;
    public final static int abc_popup_menu_item_layout = 0x7f0c0013;
    public final static int abc_screen_content_include = 0x7f0c0014;
    public final static int abc_screen_simple = 0x7f0c0015;
    public final static int abc_screen_simple_overlay_action_mode = 0x7f0c0016;
    public final static int abc_screen_toolbar = 0x7f0c0017;
    public final static int abc_search_dropdown_item_icons_2line = 0x7f0c0018;
    public final static int abc_search_view = 0x7f0c0019;
    public final static int abc_select_dialog_material = 0x7f0c001a;
    public final static int action_sheet_item = 0x7f0c001b;
    public final static int action_sheet_layout = 0x7f0c001c;
    public final static int actionsheet_button = 0x7f0c001d;
    public final static int actionsheet_container = 0x7f0c001e;
    /**
     * The values are not contiguous. This one jumps from 0x001e to 0x0020, and later jumps are
     * larger. Do not renumber a field to close a gap, because its ID would then point at a
     * different layout or at none.
     */
    public final static int activity_bundle_not_found = 0x7f0c0020;
    public final static int activity_edit_video = 0x7f0c0023;
    public final static int activity_main = 0x7f0c002f;
    public final static int activity_main_mini_app = 0x7f0c0031;
    public final static int activity_permission = 0x7f0c0034;
    public final static int activity_select_video = 0x7f0c0039;
    public final static int activity_space = 0x7f0c003b;
    public final static int activity_template_preview = 0x7f0c003c;
    public final static int activity_video = 0x7f0c003f;
    public final static int ali_user_activity_webview = 0x7f0c0041;
    public final static int ali_user_scan_fragment = 0x7f0c0044;
    public final static int aliuser_activity_container = 0x7f0c0071;
    public final static int aliuser_activity_parent_default_content = 0x7f0c0073;
    public final static int aliuser_alert_confirm_dialog = 0x7f0c0076;
    public final static int aliuser_basewebview = 0x7f0c0078;
    public final static int aliuser_progress_dialog = 0x7f0c0085;
    public final static int aliuser_toolbar = 0x7f0c0089;
    public final static int aliuser_transient_notification = 0x7f0c008a;
    public final static int atlas_progress = 0x7f0c0096;
    public final static int avsdk_video_bottom_controller = 0x7f0c0097;
    public final static int banner_item = 0x7f0c0098;
    public final static int barrier_detail_main = 0x7f0c009d;
    public final static int bundle_wait = 0x7f0c00a1;
    public final static int console_body = 0x7f0c00ac;
    public final static int console_choose_log_tag = 0x7f0c00ad;
    public final static int console_drop_down_item = 0x7f0c00ae;
    public final static int console_log = 0x7f0c00af;
    public final static int console_native_data = 0x7f0c00b0;
    public final static int console_poplayer_info = 0x7f0c00b1;
    public final static int console_spinner_text = 0x7f0c00b2;
    public final static int console_text = 0x7f0c00b3;
    public final static int console_tools = 0x7f0c00b4;
    public final static int console_window = 0x7f0c00b5;
    public final static int cube_ptr_classic_default_footer = 0x7f0c00bd;
    public final static int cube_ptr_classic_default_header = 0x7f0c00be;
    public final static int cube_ptr_simple_loading = 0x7f0c00bf;
    public final static int custom_info_window = 0x7f0c00c3;
    public final static int design_bottom_navigation_item = 0x7f0c00c8;
    public final static int design_bottom_sheet_dialog = 0x7f0c00c9;
    public final static int design_layout_snackbar = 0x7f0c00ca;
    public final static int design_layout_snackbar_include = 0x7f0c00cb;
    public final static int design_layout_tab_icon = 0x7f0c00cc;
    public final static int design_layout_tab_text = 0x7f0c00cd;
    public final static int design_menu_item_action_area = 0x7f0c00ce;
    public final static int design_navigation_item = 0x7f0c00cf;
    public final static int design_navigation_item_header = 0x7f0c00d0;
    public final static int design_navigation_item_separator = 0x7f0c00d1;
    public final static int design_navigation_item_subheader = 0x7f0c00d2;
    public final static int design_navigation_menu = 0x7f0c00d3;
    public final static int design_navigation_menu_item = 0x7f0c00d4;
    public final static int design_text_input_password_icon = 0x7f0c00d5;
    public final static int detention_result_listunit_layout = 0x7f0c00d6;
    public final static int detention_result_view = 0x7f0c00d7;
    public final static int dialog_alert = 0x7f0c00d8;
    public final static int dinamic = 0x7f0c00d9;
    public final static int downpop_window = 0x7f0c00da;
    public final static int empty_bg_layout = 0x7f0c00db;
    public final static int fragment_fake_activity = 0x7f0c00f1;
    /**
     * A blank final with no initializer. The static block below gives it its only value. Because
     * it is not a compile-time constant, other classes read it at run time instead of copying the
     * number into their own bytecode. It also cannot be used as a switch case label.
     */
    public final static int fragment_group_main;
    /**
     * Assigned in the static block, like fragment_group_main. Code that compares against it must
     * use if/else rather than a switch.
     */
    public final static int fragment_homepage;
    public final static int fragment_navigation_bar = 0x7f0c00f4;
    public final static int gallary_viewpage = 0x7f0c00fb;
    public final static int gridview_item = 0x7f0c00fe;
    public final static int homepage_component_count_down_timer_view = 0x7f0c0100;
    public final static int homepage_video_view_extend = 0x7f0c0101;
    public final static int huichang_countdown_layout = 0x7f0c0102;
    public final static int huichang_elevator_layout = 0x7f0c0103;
    public final static int huichang_marquee_layout = 0x7f0c0104;
    public final static int huichang_nearlyaround_layout = 0x7f0c0105;
    public final static int huichang_tbelevatortext_layout = 0x7f0c0106;
    public final static int ict_footer_layout = 0x7f0c0107;
    public final static int ict_layout_click_load = 0x7f0c0108;
    public final static int ict_layout_empty = 0x7f0c0109;
    public final static int ict_layout_end = 0x7f0c010a;
    public final static int ict_layout_load_more_progress = 0x7f0c010b;
    public final static int ict_layout_progress = 0x7f0c010c;
    public final static int ict_load_recyclerview = 0x7f0c010d;
    public final static int item_per_image = 0x7f0c012a;
    public final static int jz_dialog_brightness = 0x7f0c012c;
    public final static int jz_dialog_progress = 0x7f0c012d;
    public final static int jz_dialog_volume = 0x7f0c012e;
    public final static int jz_layout_clarity = 0x7f0c012f;
    public final static int jz_layout_clarity_item = 0x7f0c0130;
    public final static int jz_layout_standard = 0x7f0c0131;
    public final static int jz_layout_standard_mp3 = 0x7f0c0132;
    /**
     * Another field set in the static block. Its value, 0x7f0c0143, falls between
     * layout_mini_camera_embed's neighbours in the ID range, although its declaration sits here by
     * name.
     */
    public final static int layout_cate_item;
    public final static int layout_mini_camera_embed = 0x7f0c014c;
    public final static int layout_standard_fresco = 0x7f0c0151;
    public final static int layout_standard_with_share_button = 0x7f0c0152;
    public final static int layout_uni_error = 0x7f0c0153;
    public final static int limit_11_view = 0x7f0c0154;
    public final static int limit_default_view = 0x7f0c0155;
    public final static int list_item_bundle_list = 0x7f0c0156;
    public final static int loading_mask_layout = 0x7f0c0157;
    public final static int loading_mask_layout_transparent = 0x7f0c0158;
    public final static int main_fragment = 0x7f0c0162;
    public final static int mask_view_no_data = 0x7f0c0165;
    public final static int media_play_bottom_controller = 0x7f0c0166;
    public final static int my_scroll_picker_item_layout = 0x7f0c01c6;
    public final static int notification_action = 0x7f0c01ca;
    public final static int notification_action_tombstone = 0x7f0c01cb;
    public final static int notification_media_action = 0x7f0c01cc;
    public final static int notification_media_cancel_action = 0x7f0c01cd;
    public final static int notification_template_big_media = 0x7f0c01ce;
    public final static int notification_template_big_media_custom = 0x7f0c01cf;
    public final static int notification_template_big_media_narrow = 0x7f0c01d0;
    public final static int notification_template_big_media_narrow_custom = 0x7f0c01d1;
    public final static int notification_template_custom_big = 0x7f0c01d2;
    public final static int notification_template_icon_group = 0x7f0c01d3;
    public final static int notification_template_lines_media = 0x7f0c01d4;
    public final static int notification_template_media = 0x7f0c01d5;
    public final static int notification_template_media_custom = 0x7f0c01d6;
    public final static int notification_template_part_chronometer = 0x7f0c01d7;
    public final static int notification_template_part_time = 0x7f0c01d8;
    public final static int now_media_controller = 0x7f0c01d9;
    public final static int permission_alert_dialog = 0x7f0c01f1;
    public final static int permission_setting_dialog = 0x7f0c01f2;
    public final static int pissarro_activity_main = 0x7f0c01f3;
    public final static int pissarro_album_activity = 0x7f0c01f4;
    public final static int pissarro_album_fragment = 0x7f0c01f5;
    public final static int pissarro_album_item = 0x7f0c01f6;
    public final static int pissarro_album_popup_window = 0x7f0c01f7;
    public final static int pissarro_album_preview_bottom = 0x7f0c01f8;
    public final static int pissarro_atlas_fragment = 0x7f0c01f9;
    public final static int pissarro_bottom_adsorb_fragment = 0x7f0c01fa;
    public final static int pissarro_bottom_color_fragment = 0x7f0c01fb;
    public final static int pissarro_bottom_edit_panel = 0x7f0c01fc;
    public final static int pissarro_bottom_filter_fragment = 0x7f0c01fd;
    public final static int pissarro_bottom_filter_item = 0x7f0c01fe;
    public final static int pissarro_bottom_fold_layout = 0x7f0c01ff;
    public final static int pissarro_bottom_item = 0x7f0c0200;
    public final static int pissarro_bottom_mosaic_fragment = 0x7f0c0201;
    public final static int pissarro_bottom_multiple_bar = 0x7f0c0202;
    public final static int pissarro_bottom_paster_fragment = 0x7f0c0203;
    public final static int pissarro_bottom_sticker_fragment = 0x7f0c0204;
    public final static int pissarro_bottom_sticker_group_item = 0x7f0c0205;
    public final static int pissarro_bottom_sticker_item = 0x7f0c0206;
    public final static int pissarro_camera_bottom_fragment = 0x7f0c0207;
    public final static int pissarro_camera_countdown = 0x7f0c0208;
    public final static int pissarro_camera_fragment = 0x7f0c0209;
    public final static int pissarro_camera_mask_layer = 0x7f0c020a;
    public final static int pissarro_camera_pose_fragment = 0x7f0c020b;
    public final static int pissarro_camera_preview_activity = 0x7f0c020c;
    public final static int pissarro_camera_toolbar = 0x7f0c020d;
    public final static int pissarro_choice_dialog = 0x7f0c020e;
    public final static int pissarro_color_selector = 0x7f0c020f;
    public final static int pissarro_crop_view = 0x7f0c0210;
    public final static int pissarro_image_clip_activity = 0x7f0c0211;
    public final static int pissarro_image_clip_fragment = 0x7f0c0212;
    public final static int pissarro_image_effects_bottombar = 0x7f0c0213;
    public final static int pissarro_image_effects_fragment = 0x7f0c0214;
    public final static int pissarro_image_gallery_bottom = 0x7f0c0215;
    public final static int pissarro_image_gallery_fragment = 0x7f0c0216;
    public final static int pissarro_image_gallery_item = 0x7f0c0217;
    public final static int pissarro_image_grid_fragment = 0x7f0c0218;
    public final static int pissarro_image_preview_fragment = 0x7f0c0219;
    public final static int pissarro_mixture_activity = 0x7f0c021a;
    public final static int pissarro_multiple_edit_bottom_bar = 0x7f0c021b;
    public final static int pissarro_multiple_edit_fragment = 0x7f0c021c;
    public final static int pissarro_multiple_edit_item = 0x7f0c021d;
    public final static int pissarro_paster_grid = 0x7f0c021e;
    public final static int pissarro_posture_item = 0x7f0c021f;
    public final static int pissarro_progress_dialog = 0x7f0c0220;
    public final static int pissarro_size_selector = 0x7f0c0221;
    public final static int pissarro_texture_view = 0x7f0c0222;
    public final static int qui_alert_dialog = 0x7f0c022c;
    public final static int qui_context_menu = 0x7f0c022d;
    public final static int qui_double_line_item = 0x7f0c022e;
    public final static int qui_feedback = 0x7f0c022f;
    public final static int qui_flat_tab_item = 0x7f0c0230;
    public final static int qui_hierarchy_tab_item = 0x7f0c0231;
    public final static int qui_hierarchy_tab_layout = 0x7f0c0232;
    public final static int qui_page_container = 0x7f0c0233;
    public final static int qui_pop_dialog = 0x7f0c0234;
    public final static int qui_pop_menu_redhint_item = 0x7f0c0235;
    public final static int qui_popup_menu = 0x7f0c0236;
    public final static int qui_progress_dialog = 0x7f0c0237;
    public final static int qui_refresh_header = 0x7f0c0238;
    public final static int qui_single_line_item = 0x7f0c0239;
    public final static int qui_status_layout = 0x7f0c023a;
    public final static int qui_title_bar = 0x7f0c023b;
    public final static int qui_toast = 0x7f0c023c;
    /**
     * Set in the static block, so reading it before the class has initialized is not possible from
     * ordinary Java code. The JVM always runs the static block before the first access.
     */
    public final static int refreshlayout_homepage_body;
    public final static int remote_debug_modal = 0x7f0c023f;
    public final static int scancode_barcode_browser = 0x7f0c0245;
    public final static int scroll_picker_default_item_layout = 0x7f0c0261;
    public final static int search_layout_fragment = 0x7f0c0262;
    public final static int select_dialog_item_material = 0x7f0c0264;
    public final static int select_dialog_multichoice_material = 0x7f0c0265;
    public final static int select_dialog_singlechoice_material = 0x7f0c0266;
    public final static int share_copy_guide_dialog = 0x7f0c026b;
    public final static int support_simple_spinner_dropdown_item = 0x7f0c0288;
    public final static int taopai_activity_location_duke = 0x7f0c0290;
    /**
     * The entry index jumps from 0x0290 to 0x030d here, so many IDs in that range belong to
     * layouts this class does not declare.
     */
    public final static int taopai_view_loading = 0x7f0c030d;
    public final static int tb_activity_main = 0x7f0c0313;
    public final static int tb_copy_guide_dialog = 0x7f0c0314;
    public final static int tb_dialog_frame = 0x7f0c0315;
    public final static int tb_dialog_item = 0x7f0c0316;
    public final static int tb_dialog_list_item_single_choice = 0x7f0c0317;
    public final static int tb_dialog_list_item_single_choice_cancel_order = 0x7f0c0318;
    public final static int tb_dialog_progress = 0x7f0c0319;
    public final static int tf_share_qrcode = 0x7f0c031a;
    public final static int tooltip = 0x7f0c031b;
    public final static int tp_location_item = 0x7f0c032c;
    public final static int tp_location_item_footer = 0x7f0c032d;
    public final static int tp_location_item_no_option = 0x7f0c032e;
    public final static int tr_cp_dialog_city_picker = 0x7f0c033a;
    public final static int tr_cp_empty_view = 0x7f0c033b;
    public final static int tr_cp_grid_item_layout = 0x7f0c033c;
    public final static int tr_cp_list_item_default_layout = 0x7f0c033d;
    public final static int tr_cp_list_item_hot_layout = 0x7f0c033e;
    public final static int tr_cp_list_item_location_layout = 0x7f0c033f;
    public final static int tr_cp_search_view = 0x7f0c0340;
    public final static int trace_debug_modal = 0x7f0c0341;
    public final static int triver_activity_debug_hot_change = 0x7f0c0342;
    public final static int triver_activity_edit_video = 0x7f0c0343;
    public final static int triver_activity_main = 0x7f0c0344;
    public final static int triver_activity_main_mini_app = 0x7f0c0345;
    public final static int triver_activity_select_video = 0x7f0c0346;
    public final static int triver_activity_video = 0x7f0c0348;
    public final static int triver_attention_pri = 0x7f0c034f;
    public final static int triver_auth_desc_text = 0x7f0c0350;
    public final static int triver_auth_desc_text_new = 0x7f0c0351;
    public final static int triver_auth_pop_window = 0x7f0c0352;
    public final static int triver_back_to_home = 0x7f0c0353;
    public final static int triver_brand_zone_left = 0x7f0c0354;
    public final static int triver_close_more_div = 0x7f0c0355;
    public final static int triver_dialog_auth = 0x7f0c0356;
    public final static int triver_dialog_auth_new = 0x7f0c0357;
    public final static int triver_frame_home_view = 0x7f0c035f;
    public final static int triver_gridview_item = 0x7f0c0361;
    public final static int triver_item_per_image = 0x7f0c0362;
    public final static int triver_jz_dialog_brightness = 0x7f0c0363;
    public final static int triver_jz_dialog_progress = 0x7f0c0364;
    public final static int triver_jz_dialog_volume = 0x7f0c0365;
    public final static int triver_jz_layout_clarity = 0x7f0c0366;
    public final static int triver_jz_layout_clarity_item = 0x7f0c0367;
    public final static int triver_jz_layout_standard = 0x7f0c0368;
    public final static int triver_jz_layout_standard_mp3 = 0x7f0c0369;
    public final static int triver_layout_standard_fresco = 0x7f0c036a;
    public final static int triver_layout_standard_with_share_button = 0x7f0c036b;
    public final static int triver_map_default_info_window = 0x7f0c036d;
    public final static int triver_menu_layout = 0x7f0c036e;
    public final static int triver_miniapp_primenu = 0x7f0c036f;
    public final static int triver_miniapp_primenu_item = 0x7f0c0370;
    public final static int triver_minidetail_layout = 0x7f0c0371;
    public final static int triver_navigationbar = 0x7f0c0372;
    public final static int triver_navigatorbar_bottom = 0x7f0c0373;
    public final static int triver_now_media_controller = 0x7f0c0374;
    public final static int triver_open_refresh_header = 0x7f0c0377;
    public final static int triver_page_menu = 0x7f0c0378;
    public final static int triver_page_menu_item = 0x7f0c0379;
    public final static int triver_pri_show_menu_tip = 0x7f0c037b;
    public final static int triver_pub_loading_view = 0x7f0c037c;
    public final static int triver_pub_title = 0x7f0c037d;
    public final static int triver_sec_loading_view = 0x7f0c037e;
    public final static int triver_surface_view = 0x7f0c037f;
    public final static int triver_texture_view = 0x7f0c0380;
    public final static int triver_tool_back_to_home = 0x7f0c0381;
    public final static int triver_tools_refresh_header = 0x7f0c0382;
    public final static int triver_view_authorize_item = 0x7f0c0383;
    public final static int triver_view_authorize_item_new = 0x7f0c0384;
    public final static int triver_view_authorize_setting = 0x7f0c0385;
    public final static int triver_view_authorize_setting_new = 0x7f0c0386;
    public final static int triver_view_progress_dot = 0x7f0c0387;
    public final static int triver_view_progress_dot_v2 = 0x7f0c0388;
    public final static int triver_view_pub_index_badge = 0x7f0c0389;
    public final static int triver_view_subscribe_item = 0x7f0c038a;
    public final static int triver_view_tabbar = 0x7f0c038b;
    public final static int uik_banner = 0x7f0c0390;
    public final static int uik_choice_divider = 0x7f0c0391;
    public final static int uik_circular_progress = 0x7f0c0392;
    public final static int uik_error = 0x7f0c0393;
    public final static int uik_error_button = 0x7f0c0394;
    public final static int uik_grid_base_item = 0x7f0c0395;
    public final static int uik_image_save_choice = 0x7f0c0396;
    public final static int uik_image_save_dialog = 0x7f0c0397;
    public final static int uik_imageviewer_dialog = 0x7f0c0398;
    public final static int uik_list_base_item = 0x7f0c0399;
    public final static int uik_lite_program_item = 0x7f0c039a;
    public final static int uik_md_dialog_basic = 0x7f0c039b;
    public final static int uik_md_dialog_custom = 0x7f0c039c;
    public final static int uik_md_dialog_list = 0x7f0c039d;
    public final static int uik_md_listitem = 0x7f0c039e;
    public final static int uik_md_listitem_multichoice = 0x7f0c039f;
    public final static int uik_md_listitem_singlechoice = 0x7f0c03a0;
    public final static int uik_md_simplelist_item = 0x7f0c03a1;
    public final static int uik_md_stub_actionbuttons = 0x7f0c03a2;
    public final static int uik_md_stub_titleframe = 0x7f0c03a3;
    public final static int uik_md_stub_titleframe_lesspadding = 0x7f0c03a4;
    public final static int uik_navigation_bar_icon = 0x7f0c03a5;
    public final static int uik_public_menu_action_view = 0x7f0c03a6;
    public final static int uik_public_menu_item = 0x7f0c03a7;
    public final static int uik_public_menu_item_new = 0x7f0c03a8;
    public final static int uik_public_menu_new = 0x7f0c03a9;
    public final static int uik_public_menu_overflow = 0x7f0c03aa;
    public final static int uik_swipe_refresh_footer = 0x7f0c03ab;
    public final static int uik_swipe_refresh_header = 0x7f0c03ac;
    public final static int uik_swipe_refresh_header_old = 0x7f0c03ad;
    public final static int uik_toast = 0x7f0c03ae;
    public final static int uik_zoom_page_item = 0x7f0c03af;
    public final static int unipublish_category_item = 0x7f0c03b1;
    public final static int unipublish_category_popup_main = 0x7f0c03b2;
    public final static int unipublish_error_page_main = 0x7f0c03b3;
    public final static int unipublish_goods_item_main = 0x7f0c03b4;
    public final static int unipublish_item_select_main = 0x7f0c03b6;
    public final static int update_coerce = 0x7f0c03b7;
    public final static int update_dialog = 0x7f0c03b8;
    public final static int update_notification = 0x7f0c03ba;
    public final static int uppop_window = 0x7f0c03bb;
    public final static int user_login_fragment = 0x7f0c03bc;
    public final static int user_scan_activity = 0x7f0c03bd;
    public final static int vessel_panel = 0x7f0c03be;
    public final static int vessel_weex_root_layout = 0x7f0c03bf;
    public final static int view_multilevelselect_picker = 0x7f0c03c4;
    public final static int view_multilevelselect_picker_content_text = 0x7f0c03c5;
    public final static int view_multilevelselect_picker_recycleview_item = 0x7f0c03c6;
    public final static int view_picker_layout = 0x7f0c03c7;
    public final static int view_tb_option_select_dialog = 0x7f0c03c8;
    public final static int view_tb_option_select_item = 0x7f0c03c9;
    public final static int weex_content_error = 0x7f0c03ce;
    public final static int weex_degrade_layout = 0x7f0c03cf;
    public final static int weex_root_layout = 0x7f0c03d0;
    public final static int windmill_basic_pager_layout = 0x7f0c03d2;
    public final static int windmill_basic_preview_image_layout = 0x7f0c03d3;
    public final static int windmill_basic_preview_pager_layout = 0x7f0c03d4;
    public final static int windmill_city_list = 0x7f0c03d5;
    public final static int windmill_header_view = 0x7f0c03d6;
    public final static int windmill_image_save_choice = 0x7f0c03d7;
    public final static int windmill_image_save_dialog = 0x7f0c03d8;
    public final static int windmill_list_item = 0x7f0c03d9;
    public final static int windmill_overlay = 0x7f0c03da;
    public final static int wml_activity_main = 0x7f0c03db;
    public final static int wml_attention_pri = 0x7f0c03dc;
    public final static int wml_attention_pub = 0x7f0c03dd;
    public final static int wml_auth_desc_text = 0x7f0c03de;
    public final static int wml_auth_dialog = 0x7f0c03df;
    public final static int wml_auth_pop_window = 0x7f0c03e0;
    public final static int wml_authorize_activity_layout = 0x7f0c03e1;
    public final static int wml_authorize_item = 0x7f0c03e2;
    public final static int wml_bonus_pub = 0x7f0c03e3;
    public final static int wml_circular_progress = 0x7f0c03e4;
    public final static int wml_close_more_div = 0x7f0c03e5;
    public final static int wml_error = 0x7f0c03e6;
    public final static int wml_frame_drawer = 0x7f0c03e8;
    public final static int wml_frame_drawer_stub = 0x7f0c03e9;
    public final static int wml_frame_home_view = 0x7f0c03ea;
    public final static int wml_navigationbar = 0x7f0c03eb;
    public final static int wml_navigatorbar_bottom = 0x7f0c03ec;
    public final static int wml_page_layout = 0x7f0c03ed;
    public final static int wml_page_menu = 0x7f0c03ee;
    public final static int wml_page_menu_item = 0x7f0c03ef;
    public final static int wml_pub_favor_success = 0x7f0c03f0;
    public final static int wml_pub_loading_view = 0x7f0c03f1;
    public final static int wml_pub_title = 0x7f0c03f2;
    public final static int wml_pub_unfavor_success = 0x7f0c03f3;
    public final static int wml_tabview = 0x7f0c03f4;
    public final static int wml_toast = 0x7f0c03f5;
    public final static int wml_view_progress_dot = 0x7f0c03f6;
    public final static int wml_view_pub_index_badge = 0x7f0c03f7;
    public final static int wml_window_favor_guide = 0x7f0c03f8;
    public final static int wml_window_simple_favor_guide = 0x7f0c03f9;
    public final static int wml_window_simple_share_guide = 0x7f0c03fa;
    public final static int wvfragementcontainer = 0x7f0c03fb;

    // Assigned at class initialization, so these are not compile-time constants.
    static {
        // Worked example: 0x7f0c00f2 splits into package 0x7f, type 0x0c and entry 0x00f2, which
        // is 242. It sits right after fragment_fake_activity (0x00f1) and before fragment_homepage
        // (0x00f3).
        fragment_group_main = 0x7f0c00f2;
        // Each of these four blank finals must be assigned exactly once, here. Java rejects a
        // second assignment, and it also rejects leaving a blank static final unset.
        fragment_homepage = 0x7f0c00f3;
        // This value lies below 0x7f0c014c (layout_mini_camera_embed) and above
        // jz_layout_standard_mp3 (0x7f0c0132), which matches the alphabetical position of its
        // name.
        layout_cate_item = 0x7f0c0143;
        // 0x7f0c023e sits between qui_toast (0x023c) and remote_debug_modal (0x023f). If a
        // constant-valued field is turned into one of these static assignments, or back, its value
        // must stay the same.
        refreshlayout_homepage_body = 0x7f0c023e;
    }
  }
