package com.daldafen.lite.router;

/**
 * Holds the integer resource IDs of layout files, one static final field per layout, for code that
 * inflates or refers to layouts by ID. Fields with an initializer are compile-time constants, so
 * callers compiled against this class carry the number itself and do not read the field at run
 * time. Changing such a value here therefore has no effect on already-compiled callers until they
 * are rebuilt.
 */
public final class R$layout {
    /**
     * IDs follow Android's package/type/entry layout. Every value here has the same upper bits
     * (2131492864 is 0x7F0B0000), so the entry index is the low 16 bits. This first entry has
     * index 0.
     */
    public static final int abc_action_bar_title_item = 2131492864;
    public static final int abc_action_bar_up_container = 2131492865;
    public static final int abc_action_bar_view_list_nav_layout = 2131492866;
    public static final int abc_action_menu_item_layout = 2131492867;
    public static final int abc_action_menu_layout = 2131492868;
    public static final int abc_action_mode_bar = 2131492869;
    public static final int abc_action_mode_close_item_material = 2131492870;
    public static final int abc_activity_chooser_view = 2131492871;
    public static final int abc_activity_chooser_view_list_item = 2131492872;
    public static final int abc_alert_dialog_button_bar_material = 2131492873;
    public static final int abc_alert_dialog_material = 2131492874;
    public static final int abc_alert_dialog_title_material = 2131492875;
    public static final int abc_dialog_title_material = 2131492876;
    public static final int abc_expanded_menu_layout = 2131492877;
    public static final int abc_list_menu_item_checkbox = 2131492878;
    public static final int abc_list_menu_item_icon = 2131492879;
    public static final int abc_list_menu_item_layout = 2131492880;
    public static final int abc_list_menu_item_radio = 2131492881;
    public static final int abc_popup_menu_header_item_layout = 2131492882;
    public static final int abc_popup_menu_item_layout = 2131492883;
    public static final int abc_screen_content_include = 2131492884;
    public static final int abc_screen_simple = 2131492885;
    public static final int abc_screen_simple_overlay_action_mode = 2131492886;
    public static final int abc_screen_toolbar = 2131492887;
    public static final int abc_search_dropdown_item_icons_2line = 2131492888;
    public static final int abc_search_view = 2131492889;
    public static final int abc_select_dialog_material = 2131492890;
    /**
     * The numbering has gaps; for example, 2131492895 is absent between actionsheet_container and
     * activity_bundle_not_found. Code must never derive one layout's ID from a neighbour's by
     * adding or subtracting.
     */
    public static final int action_sheet_item = 2131492891;
    public static final int action_sheet_layout = 2131492892;
    public static final int actionsheet_button = 2131492893;
    public static final int actionsheet_container = 2131492894;
    public static final int activity_bundle_not_found = 2131492896;
    public static final int activity_edit_video = 2131492899;
    public static final int activity_main = 2131492911;
    /**
     * A blank final with no initializer, so it is not a compile-time constant. Callers read the
     * field at run time. Java requires exactly one assignment, made in the static block below;
     * removing that assignment, or adding a second one, is a compile error.
     */
    public static final int activity_main_container;
    public static final int activity_main_mini_app = 2131492913;
    public static final int activity_permission = 2131492916;
    /**
     * Same rule as activity_main_container: it is assigned only in the static block, and its value
     * is read at run time rather than copied into callers.
     */
    public static final int activity_router_container;
    public static final int activity_select_video = 2131492921;
    public static final int activity_space = 2131492923;
    public static final int activity_template_preview = 2131492924;
    public static final int activity_video = 2131492927;
    public static final int ali_user_activity_webview = 2131492929;
    public static final int ali_user_scan_fragment = 2131492932;
    public static final int aliuser_activity_container = 2131492977;
    public static final int aliuser_activity_parent_default_content = 2131492979;
    public static final int aliuser_alert_confirm_dialog = 2131492982;
    public static final int aliuser_basewebview = 2131492984;
    public static final int aliuser_progress_dialog = 2131492997;
    public static final int aliuser_toolbar = 2131493001;
    public static final int aliuser_transient_notification = 2131493002;
    public static final int ariver_tabbar_item = 2131493013;
    public static final int atlas_progress = 2131493014;
    public static final int avsdk_video_bottom_controller = 2131493015;
    public static final int banner_item = 2131493016;
    public static final int barrier_detail_main = 2131493021;
    public static final int bundle_wait = 2131493025;
    public static final int console_body = 2131493036;
    public static final int console_choose_log_tag = 2131493037;
    public static final int console_drop_down_item = 2131493038;
    public static final int console_log = 2131493039;
    public static final int console_native_data = 2131493040;
    public static final int console_poplayer_info = 2131493041;
    public static final int console_spinner_text = 2131493042;
    public static final int console_text = 2131493043;
    public static final int console_tools = 2131493044;
    public static final int console_window = 2131493045;
    public static final int cube_ptr_classic_default_footer = 2131493053;
    public static final int cube_ptr_classic_default_header = 2131493054;
    public static final int cube_ptr_simple_loading = 2131493055;
    public static final int custom_callout_layout = 2131493056;
    public static final int custom_callout_title_style_layout = 2131493057;
    public static final int custom_callout_white_style_layout = 2131493058;
    public static final int custom_info_window = 2131493059;
    public static final int default_callout_layout = 2131493063;
    public static final int design_bottom_navigation_item = 2131493064;
    public static final int design_bottom_sheet_dialog = 2131493065;
    public static final int design_layout_snackbar = 2131493066;
    public static final int design_layout_snackbar_include = 2131493067;
    public static final int design_layout_tab_icon = 2131493068;
    public static final int design_layout_tab_text = 2131493069;
    public static final int design_menu_item_action_area = 2131493070;
    public static final int design_navigation_item = 2131493071;
    public static final int design_navigation_item_header = 2131493072;
    public static final int design_navigation_item_separator = 2131493073;
    public static final int design_navigation_item_subheader = 2131493074;
    public static final int design_navigation_menu = 2131493075;
    public static final int design_navigation_menu_item = 2131493076;
    public static final int design_text_input_password_icon = 2131493077;
    public static final int detention_result_listunit_layout = 2131493078;
    public static final int detention_result_view = 2131493079;
    public static final int dialog_alert = 2131493080;
    public static final int dinamic = 2131493081;
    public static final int downpop_window = 2131493082;
    public static final int empty_bg_layout = 2131493083;
    public static final int fragment_app_info = 2131493102;
    /**
     * Blank final assigned once in the static block. Reading it triggers class initialization of
     * R$layout, which the constant fields never do.
     */
    public static final int fragment_dummy;
    public static final int fragment_fake_activity = 2131493105;
    public static final int fragment_group_main = 2131493106;
    public static final int fragment_homepage = 2131493107;
    public static final int fragment_navigation_bar = 2131493108;
    /**
     * Blank final assigned once in the static block. Its value is read at run time, as with the
     * other three blank finals.
     */
    public static final int fragment_webview;
    public static final int gallary_viewpage = 2131493115;
    public static final int gridview_item = 2131493118;
    public static final int homepage_component_count_down_timer_view = 2131493120;
    public static final int homepage_video_view_extend = 2131493121;
    public static final int huichang_countdown_layout = 2131493122;
    public static final int huichang_elevator_layout = 2131493123;
    public static final int huichang_marquee_layout = 2131493124;
    public static final int huichang_nearlyaround_layout = 2131493125;
    public static final int huichang_tbelevatortext_layout = 2131493126;
    public static final int ict_footer_layout = 2131493127;
    public static final int ict_layout_click_load = 2131493128;
    public static final int ict_layout_empty = 2131493129;
    public static final int ict_layout_end = 2131493130;
    public static final int ict_layout_load_more_progress = 2131493131;
    public static final int ict_layout_progress = 2131493132;
    public static final int ict_load_recyclerview = 2131493133;
    public static final int item_per_image = 2131493162;
    public static final int jz_dialog_brightness = 2131493164;
    public static final int jz_dialog_progress = 2131493165;
    public static final int jz_dialog_volume = 2131493166;
    public static final int jz_layout_clarity = 2131493167;
    public static final int jz_layout_clarity_item = 2131493168;
    public static final int jz_layout_standard = 2131493169;
    public static final int jz_layout_standard_mp3 = 2131493170;
    public static final int layout_cate_item = 2131493187;
    public static final int layout_mini_camera_embed = 2131493196;
    public static final int layout_standard_fresco = 2131493201;
    public static final int layout_standard_with_share_button = 2131493202;
    public static final int layout_uni_error = 2131493203;
    public static final int limit_11_view = 2131493204;
    public static final int limit_default_view = 2131493205;
    public static final int list_item_bundle_list = 2131493206;
    public static final int loading_mask_layout = 2131493207;
    public static final int loading_mask_layout_transparent = 2131493208;
    public static final int main_fragment = 2131493218;
    public static final int marker_icon_from_view = 2131493219;
    public static final int marker_icon_from_view_style_4 = 2131493220;
    public static final int mask_view_no_data = 2131493221;
    public static final int media_play_bottom_controller = 2131493222;
    public static final int my_scroll_picker_item_layout = 2131493318;
    public static final int notification_action = 2131493322;
    public static final int notification_action_tombstone = 2131493323;
    public static final int notification_media_action = 2131493324;
    public static final int notification_media_cancel_action = 2131493325;
    public static final int notification_template_big_media = 2131493326;
    public static final int notification_template_big_media_custom = 2131493327;
    public static final int notification_template_big_media_narrow = 2131493328;
    public static final int notification_template_big_media_narrow_custom = 2131493329;
    public static final int notification_template_custom_big = 2131493330;
    public static final int notification_template_icon_group = 2131493331;
    public static final int notification_template_lines_media = 2131493332;
    public static final int notification_template_media = 2131493333;
    public static final int notification_template_media_custom = 2131493334;
    public static final int notification_template_part_chronometer = 2131493335;
    public static final int notification_template_part_time = 2131493336;
    public static final int now_media_controller = 2131493337;
    public static final int permission_alert_dialog = 2131493361;
    public static final int permission_setting_dialog = 2131493362;
    public static final int pissarro_activity_main = 2131493363;
    public static final int pissarro_album_activity = 2131493364;
    public static final int pissarro_album_fragment = 2131493365;
    public static final int pissarro_album_item = 2131493366;
    public static final int pissarro_album_popup_window = 2131493367;
    public static final int pissarro_album_preview_bottom = 2131493368;
    public static final int pissarro_atlas_fragment = 2131493369;
    public static final int pissarro_bottom_adsorb_fragment = 2131493370;
    public static final int pissarro_bottom_color_fragment = 2131493371;
    public static final int pissarro_bottom_edit_panel = 2131493372;
    public static final int pissarro_bottom_filter_fragment = 2131493373;
    public static final int pissarro_bottom_filter_item = 2131493374;
    public static final int pissarro_bottom_fold_layout = 2131493375;
    public static final int pissarro_bottom_item = 2131493376;
    public static final int pissarro_bottom_mosaic_fragment = 2131493377;
    public static final int pissarro_bottom_multiple_bar = 2131493378;
    public static final int pissarro_bottom_paster_fragment = 2131493379;
    public static final int pissarro_bottom_sticker_fragment = 2131493380;
    public static final int pissarro_bottom_sticker_group_item = 2131493381;
    public static final int pissarro_bottom_sticker_item = 2131493382;
    public static final int pissarro_camera_bottom_fragment = 2131493383;
    public static final int pissarro_camera_countdown = 2131493384;
    public static final int pissarro_camera_fragment = 2131493385;
    public static final int pissarro_camera_mask_layer = 2131493386;
    public static final int pissarro_camera_pose_fragment = 2131493387;
    public static final int pissarro_camera_preview_activity = 2131493388;
    public static final int pissarro_camera_toolbar = 2131493389;
    public static final int pissarro_choice_dialog = 2131493390;
    public static final int pissarro_color_selector = 2131493391;
    public static final int pissarro_crop_view = 2131493392;
    public static final int pissarro_image_clip_activity = 2131493393;
    public static final int pissarro_image_clip_fragment = 2131493394;
    public static final int pissarro_image_effects_bottombar = 2131493395;
    public static final int pissarro_image_effects_fragment = 2131493396;
    public static final int pissarro_image_gallery_bottom = 2131493397;
    public static final int pissarro_image_gallery_fragment = 2131493398;
    public static final int pissarro_image_gallery_item = 2131493399;
    public static final int pissarro_image_grid_fragment = 2131493400;
    public static final int pissarro_image_preview_fragment = 2131493401;
    public static final int pissarro_mixture_activity = 2131493402;
    public static final int pissarro_multiple_edit_bottom_bar = 2131493403;
    public static final int pissarro_multiple_edit_fragment = 2131493404;
    public static final int pissarro_multiple_edit_item = 2131493405;
    public static final int pissarro_paster_grid = 2131493406;
    public static final int pissarro_posture_item = 2131493407;
    public static final int pissarro_progress_dialog = 2131493408;
    public static final int pissarro_size_selector = 2131493409;
    public static final int pissarro_texture_view = 2131493410;
    public static final int poplayer_view = 2131493411;
    public static final int qui_alert_dialog = 2131493420;
    public static final int qui_context_menu = 2131493421;
    public static final int qui_double_line_item = 2131493422;
    public static final int qui_feedback = 2131493423;
    public static final int qui_flat_tab_item = 2131493424;
    public static final int qui_hierarchy_tab_item = 2131493425;
    public static final int qui_hierarchy_tab_layout = 2131493426;
    public static final int qui_page_container = 2131493427;
    public static final int qui_pop_dialog = 2131493428;
    public static final int qui_pop_menu_redhint_item = 2131493429;
    public static final int qui_popup_menu = 2131493430;
    public static final int qui_progress_dialog = 2131493431;
    public static final int qui_refresh_header = 2131493432;
    public static final int qui_single_line_item = 2131493433;
    public static final int qui_status_layout = 2131493434;
    public static final int qui_title_bar = 2131493435;
    public static final int qui_toast = 2131493436;
    public static final int refreshlayout_homepage_body = 2131493438;
    public static final int remote_debug_modal = 2131493439;
    public static final int scancode_barcode_browser = 2131493445;
    public static final int scroll_picker_default_item_layout = 2131493473;
    public static final int search_layout_fragment = 2131493474;
    public static final int select_dialog_item_material = 2131493476;
    public static final int select_dialog_multichoice_material = 2131493477;
    public static final int select_dialog_singlechoice_material = 2131493478;
    public static final int share_copy_guide_dialog = 2131493483;
    public static final int support_simple_spinner_dropdown_item = 2131493512;
    public static final int taopai_activity_location_duke = 2131493520;
    public static final int taopai_view_loading = 2131493645;
    public static final int tb_activity_main = 2131493651;
    public static final int tb_copy_guide_dialog = 2131493652;
    public static final int tb_dialog_frame = 2131493653;
    public static final int tb_dialog_item = 2131493654;
    public static final int tb_dialog_list_item_single_choice = 2131493655;
    public static final int tb_dialog_list_item_single_choice_cancel_order = 2131493656;
    public static final int tb_dialog_progress = 2131493657;
    public static final int tf_share_qrcode = 2131493658;
    public static final int tooltip = 2131493659;
    public static final int tp_location_item = 2131493676;
    public static final int tp_location_item_footer = 2131493677;
    public static final int tp_location_item_no_option = 2131493678;
    public static final int tr_cp_dialog_city_picker = 2131493690;
    public static final int tr_cp_empty_view = 2131493691;
    public static final int tr_cp_grid_item_layout = 2131493692;
    public static final int tr_cp_list_item_default_layout = 2131493693;
    public static final int tr_cp_list_item_hot_layout = 2131493694;
    public static final int tr_cp_list_item_location_layout = 2131493695;
    public static final int tr_cp_search_view = 2131493696;
    public static final int trace_debug_modal = 2131493697;
    public static final int triver_activity_debug_hot_change = 2131493698;
    public static final int triver_activity_edit_video = 2131493699;
    public static final int triver_activity_main = 2131493700;
    public static final int triver_activity_main_mini_app = 2131493701;
    public static final int triver_activity_select_video = 2131493702;
    public static final int triver_activity_triver_analyzer = 2131493703;
    public static final int triver_activity_video = 2131493704;
    public static final int triver_analyzer_group_item = 2131493705;
    public static final int triver_analyzer_item = 2131493706;
    public static final int triver_analyzer_start_child_item = 2131493707;
    public static final int triver_analyzer_start_group_item = 2131493708;
    public static final int triver_api_analyzer_group_item = 2131493709;
    public static final int triver_api_analyzer_item = 2131493710;
    public static final int triver_attention_pri = 2131493711;
    public static final int triver_auth_desc_text = 2131493712;
    public static final int triver_auth_desc_text_new = 2131493713;
    public static final int triver_auth_pop_window = 2131493714;
    public static final int triver_back_to_home = 2131493715;
    public static final int triver_brand_zone_left = 2131493716;
    public static final int triver_close_more_div = 2131493717;
    public static final int triver_dialog_auth = 2131493718;
    public static final int triver_dialog_auth_new = 2131493719;
    public static final int triver_env_floatball = 2131493720;
    public static final int triver_evn_analytics = 2131493721;
    public static final int triver_floatball = 2131493722;
    public static final int triver_fragment_api_call = 2131493723;
    public static final int triver_fragment_app_launch = 2131493724;
    public static final int triver_fragment_logcat_viewer = 2131493725;
    public static final int triver_fragment_trouble_finder2 = 2131493726;
    public static final int triver_frame_home_view = 2131493727;
    public static final int triver_gl_texture_view = 2131493728;
    public static final int triver_gridview_item = 2131493729;
    public static final int triver_item_per_image = 2131493730;
    public static final int triver_jz_dialog_brightness = 2131493731;
    public static final int triver_jz_dialog_progress = 2131493732;
    public static final int triver_jz_dialog_volume = 2131493733;
    public static final int triver_jz_layout_clarity = 2131493734;
    public static final int triver_jz_layout_clarity_item = 2131493735;
    public static final int triver_jz_layout_standard = 2131493736;
    public static final int triver_jz_layout_standard_mp3 = 2131493737;
    public static final int triver_layout_standard_fresco = 2131493738;
    public static final int triver_layout_standard_with_share_button = 2131493739;
    public static final int triver_logcat_list = 2131493740;
    public static final int triver_map_default_info_window = 2131493741;
    public static final int triver_menu_layout = 2131493742;
    public static final int triver_miniapp_primenu = 2131493743;
    public static final int triver_miniapp_primenu_item = 2131493744;
    public static final int triver_minidetail_layout = 2131493745;
    public static final int triver_navigationbar = 2131493746;
    public static final int triver_navigatorbar_bottom = 2131493747;
    public static final int triver_now_media_controller = 2131493748;
    public static final int triver_open_location_info_window_layout = 2131493749;
    public static final int triver_open_location_map_layout = 2131493750;
    public static final int triver_open_refresh_header = 2131493751;
    public static final int triver_page_menu = 2131493752;
    public static final int triver_page_menu_item = 2131493753;
    public static final int triver_prefetch_tool_activity = 2131493754;
    public static final int triver_pri_show_menu_tip = 2131493755;
    public static final int triver_pub_loading_view = 2131493756;
    public static final int triver_pub_title = 2131493757;
    public static final int triver_sec_loading_view = 2131493758;
    public static final int triver_surface_view = 2131493759;
    public static final int triver_texture_view = 2131493760;
    public static final int triver_tool_back_to_home = 2131493761;
    public static final int triver_tools_refresh_header = 2131493762;
    public static final int triver_view_authorize_item = 2131493763;
    public static final int triver_view_authorize_item_new = 2131493764;
    public static final int triver_view_authorize_setting = 2131493765;
    public static final int triver_view_authorize_setting_new = 2131493766;
    public static final int triver_view_progress_dot = 2131493767;
    public static final int triver_view_progress_dot_v2 = 2131493768;
    public static final int triver_view_pub_index_badge = 2131493769;
    public static final int triver_view_subscribe_item = 2131493770;
    public static final int triver_view_tabbar = 2131493771;
    public static final int uik_banner = 2131493776;
    public static final int uik_choice_divider = 2131493777;
    public static final int uik_circular_progress = 2131493778;
    public static final int uik_error = 2131493779;
    public static final int uik_error_button = 2131493780;
    public static final int uik_grid_base_item = 2131493781;
    public static final int uik_image_save_choice = 2131493782;
    public static final int uik_image_save_dialog = 2131493783;
    public static final int uik_imageviewer_dialog = 2131493784;
    public static final int uik_list_base_item = 2131493785;
    public static final int uik_lite_program_item = 2131493786;
    public static final int uik_md_dialog_basic = 2131493787;
    public static final int uik_md_dialog_custom = 2131493788;
    public static final int uik_md_dialog_list = 2131493789;
    public static final int uik_md_listitem = 2131493790;
    public static final int uik_md_listitem_multichoice = 2131493791;
    public static final int uik_md_listitem_singlechoice = 2131493792;
    public static final int uik_md_simplelist_item = 2131493793;
    public static final int uik_md_stub_actionbuttons = 2131493794;
    public static final int uik_md_stub_titleframe = 2131493795;
    public static final int uik_md_stub_titleframe_lesspadding = 2131493796;
    public static final int uik_navigation_bar_icon = 2131493797;
    public static final int uik_public_menu_action_view = 2131493798;
    public static final int uik_public_menu_item = 2131493799;
    public static final int uik_public_menu_item_new = 2131493800;
    public static final int uik_public_menu_new = 2131493801;
    public static final int uik_public_menu_overflow = 2131493802;
    public static final int uik_swipe_refresh_footer = 2131493803;
    public static final int uik_swipe_refresh_header = 2131493804;
    public static final int uik_swipe_refresh_header_old = 2131493805;
    public static final int uik_toast = 2131493806;
    public static final int uik_zoom_page_item = 2131493807;
    public static final int unipublish_category_item = 2131493809;
    public static final int unipublish_category_popup_main = 2131493810;
    public static final int unipublish_error_page_main = 2131493811;
    public static final int unipublish_goods_item_main = 2131493812;
    public static final int unipublish_item_select_main = 2131493814;
    public static final int update_coerce = 2131493815;
    public static final int update_dialog = 2131493816;
    public static final int update_notification = 2131493818;
    public static final int uppop_window = 2131493819;
    public static final int user_login_fragment = 2131493820;
    public static final int user_scan_activity = 2131493821;
    public static final int vessel_panel = 2131493822;
    public static final int vessel_weex_root_layout = 2131493823;
    public static final int view_multilevelselect_picker = 2131493828;
    public static final int view_multilevelselect_picker_content_text = 2131493829;
    public static final int view_multilevelselect_picker_recycleview_item = 2131493830;
    public static final int view_picker_layout = 2131493831;
    public static final int view_tb_option_select_dialog = 2131493832;
    public static final int view_tb_option_select_item = 2131493833;
    public static final int weex_content_error = 2131493838;
    public static final int weex_degrade_layout = 2131493839;
    public static final int weex_root_layout = 2131493840;
    public static final int windmill_basic_pager_layout = 2131493842;
    public static final int windmill_basic_preview_image_layout = 2131493843;
    public static final int windmill_basic_preview_pager_layout = 2131493844;
    public static final int windmill_city_list = 2131493845;
    public static final int windmill_header_view = 2131493846;
    public static final int windmill_image_save_choice = 2131493847;
    public static final int windmill_image_save_dialog = 2131493848;
    public static final int windmill_list_item = 2131493849;
    public static final int windmill_overlay = 2131493850;
    public static final int wml_activity_main = 2131493851;
    public static final int wml_attention_pri = 2131493852;
    public static final int wml_attention_pub = 2131493853;
    public static final int wml_auth_desc_text = 2131493854;
    public static final int wml_auth_dialog = 2131493855;
    public static final int wml_auth_pop_window = 2131493856;
    public static final int wml_authorize_activity_layout = 2131493857;
    public static final int wml_authorize_item = 2131493858;
    public static final int wml_bonus_pub = 2131493859;
    public static final int wml_circular_progress = 2131493860;
    public static final int wml_close_more_div = 2131493861;
    public static final int wml_error = 2131493862;
    public static final int wml_frame_drawer = 2131493864;
    public static final int wml_frame_drawer_stub = 2131493865;
    public static final int wml_frame_home_view = 2131493866;
    public static final int wml_navigationbar = 2131493867;
    public static final int wml_navigatorbar_bottom = 2131493868;
    public static final int wml_page_layout = 2131493869;
    public static final int wml_page_menu = 2131493870;
    public static final int wml_page_menu_item = 2131493871;
    public static final int wml_pub_favor_success = 2131493872;
    public static final int wml_pub_loading_view = 2131493873;
    public static final int wml_pub_title = 2131493874;
    public static final int wml_pub_unfavor_success = 2131493875;
    public static final int wml_tabview = 2131493876;
    public static final int wml_toast = 2131493877;
    public static final int wml_view_progress_dot = 2131493878;
    public static final int wml_view_pub_index_badge = 2131493879;
    public static final int wml_window_favor_guide = 2131493880;
    public static final int wml_window_simple_favor_guide = 2131493881;
    public static final int wml_window_simple_share_guide = 2131493882;
    public static final int wvfragementcontainer = 2131493883;

    // Assigned at class initialization so these are not compile-time constants
    static {
        // The value sits in the gap between activity_main (2131492911) and activity_main_mini_app
        // (2131492913). IDs must stay unique across the class, so a new value here must not
        // collide with any field above.
        activity_main_container = 2131492912;
        // Every blank final in this class must be assigned here exactly once. A field that is
        // missing from this block fails to compile.
        activity_router_container = 2131492919;
        fragment_dummy = 2131493104;
        fragment_webview = 2131493114;
    }

    /**
     * The public no-argument constructor exists, but every member is static, so an instance
     * carries no state.
     */
    public R$layout() {
    }
}
