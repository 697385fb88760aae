package com.taobao.taobaocompat;

/**
 * Constant identifiers for the app's dimension resources, one int per resource name; pass them to
 * Resources methods such as getDimension or getDimensionPixelSize to get the size itself. Every
 * field is a static final int set from a literal, so it is a compile-time constant. The Java
 * compiler copies the number into every class that reads it. If a value here changes, callers
 * built earlier keep the old number until they are recompiled, and then point at whatever resource
 * now owns it. Because they are constant expressions, these fields can also serve as case labels
 * in a switch. The class is final and has only static members, so behavior cannot be added by
 * subclassing.
 */
public final class R$dimen {
    /**
     * Values follow the Android resource ID layout 0xPPTTEEEE: package byte, type byte, then a
     * 16-bit entry index. Worked example: 2131165184 is 0x7F070000, which gives package 0x7F, type
     * 0x07 and entry 0. Every field in this class shares the 0x7F07 prefix, so valid values lie in
     * 2131165184 to 2131230719 (0x7F07FFFF). The package byte 0x7F keeps every value positive in a
     * Java int. A leading byte of 0x80 or above would make it negative.
     */
    public static final int TS_0 = 2131165184;
    public static final int TS_1 = 2131165185;
    /**
     * Entry numbers follow the names sorted as text, not as numbers. TS_1 is 2131165185, TS_10 is
     * 2131165186, and TS_2 is 2131165187. Code that computes TS_n from TS_0 plus n gives the wrong
     * resource once n passes 1. Look each one up by its field name.
     */
    public static final int TS_10 = 2131165186;
    public static final int TS_2 = 2131165187;
    public static final int TS_3 = 2131165188;
    public static final int TS_4 = 2131165189;
    public static final int TS_5 = 2131165190;
    public static final int TS_6 = 2131165191;
    public static final int TS_7 = 2131165192;
    public static final int TS_8 = 2131165193;
    public static final int TS_9 = 2131165194;
    public static final int abc_action_bar_bottom_divider_height = 2131165195;
    public static final int abc_action_bar_content_inset_material = 2131165196;
    public static final int abc_action_bar_content_inset_with_nav = 2131165197;
    public static final int abc_action_bar_default_height = 2131165198;
    public static final int abc_action_bar_default_height_material = 2131165199;
    public static final int abc_action_bar_default_padding_end_material = 2131165200;
    public static final int abc_action_bar_default_padding_start_material = 2131165201;
    public static final int abc_action_bar_elevation_material = 2131165202;
    public static final int abc_action_bar_icon_vertical_padding = 2131165203;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131165204;
    public static final int abc_action_bar_overflow_padding_end_material = 2131165205;
    public static final int abc_action_bar_overflow_padding_start_material = 2131165206;
    public static final int abc_action_bar_progress_bar_size = 2131165207;
    public static final int abc_action_bar_stacked_max_height = 2131165208;
    public static final int abc_action_bar_stacked_tab_max_width = 2131165209;
    public static final int abc_action_bar_subtitle_bottom_margin = 2131165210;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165211;
    public static final int abc_action_bar_subtitle_text_size = 2131165212;
    public static final int abc_action_bar_subtitle_top_margin = 2131165213;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131165214;
    public static final int abc_action_bar_title_text_size = 2131165215;
    public static final int abc_action_button_min_height_material = 2131165216;
    public static final int abc_action_button_min_width = 2131165217;
    public static final int abc_action_button_min_width_material = 2131165218;
    public static final int abc_action_button_min_width_overflow_material = 2131165219;
    public static final int abc_alert_dialog_button_bar_height = 2131165220;
    public static final int abc_button_inset_horizontal_material = 2131165221;
    public static final int abc_button_inset_vertical_material = 2131165222;
    public static final int abc_button_padding_horizontal_material = 2131165223;
    public static final int abc_button_padding_vertical_material = 2131165224;
    public static final int abc_cascading_menus_min_smallest_width = 2131165225;
    public static final int abc_config_prefDialogWidth = 2131165226;
    public static final int abc_control_corner_material = 2131165227;
    public static final int abc_control_inset_material = 2131165228;
    public static final int abc_control_padding_material = 2131165229;
    public static final int abc_dialog_fixed_height_major = 2131165230;
    public static final int abc_dialog_fixed_height_minor = 2131165231;
    public static final int abc_dialog_fixed_width_major = 2131165232;
    public static final int abc_dialog_fixed_width_minor = 2131165233;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165234;
    public static final int abc_dialog_list_padding_top_no_title = 2131165235;
    public static final int abc_dialog_min_width_major = 2131165236;
    public static final int abc_dialog_min_width_minor = 2131165237;
    public static final int abc_dialog_padding_material = 2131165238;
    public static final int abc_dialog_padding_top_material = 2131165239;
    public static final int abc_dialog_title_divider_material = 2131165240;
    public static final int abc_disabled_alpha_material_dark = 2131165241;
    public static final int abc_disabled_alpha_material_light = 2131165242;
    public static final int abc_dropdown_min_width = 2131165243;
    public static final int abc_dropdownitem_icon_width = 2131165244;
    public static final int abc_dropdownitem_text_padding_left = 2131165245;
    public static final int abc_dropdownitem_text_padding_right = 2131165246;
    public static final int abc_edit_text_inset_bottom_material = 2131165247;
    public static final int abc_edit_text_inset_horizontal_material = 2131165248;
    public static final int abc_edit_text_inset_top_material = 2131165249;
    public static final int abc_floating_window_z = 2131165250;
    public static final int abc_list_item_padding_horizontal_material = 2131165251;
    public static final int abc_over_flow_tip_height = 2131165252;
    public static final int abc_over_flow_tip_width = 2131165253;
    public static final int abc_panel_menu_list_width = 2131165254;
    public static final int abc_progress_bar_height_material = 2131165255;
    public static final int abc_search_view_preferred_height = 2131165256;
    public static final int abc_search_view_preferred_width = 2131165257;
    public static final int abc_seekbar_track_background_height_material = 2131165258;
    public static final int abc_seekbar_track_progress_height_material = 2131165259;
    public static final int abc_select_dialog_padding_start_material = 2131165260;
    public static final int abc_switch_padding = 2131165261;
    public static final int abc_text_size_body_1_material = 2131165262;
    public static final int abc_text_size_body_2_material = 2131165263;
    public static final int abc_text_size_button_material = 2131165264;
    public static final int abc_text_size_caption_material = 2131165265;
    public static final int abc_text_size_display_1_material = 2131165266;
    public static final int abc_text_size_display_2_material = 2131165267;
    public static final int abc_text_size_display_3_material = 2131165268;
    public static final int abc_text_size_display_4_material = 2131165269;
    public static final int abc_text_size_headline_material = 2131165270;
    public static final int abc_text_size_large_material = 2131165271;
    public static final int abc_text_size_medium_material = 2131165272;
    public static final int abc_text_size_menu_header_material = 2131165273;
    public static final int abc_text_size_menu_material = 2131165274;
    public static final int abc_text_size_small_material = 2131165275;
    public static final int abc_text_size_subhead_material = 2131165276;
    public static final int abc_text_size_subtitle_material_toolbar = 2131165277;
    public static final int abc_text_size_title_material = 2131165278;
    public static final int abc_text_size_title_material_toolbar = 2131165279;
    public static final int action_dot_num_bg_radius = 2131165280;
    public static final int action_dot_num_line_width = 2131165281;
    public static final int action_dot_num_margin_right = 2131165282;
    public static final int action_dot_num_margin_top = 2131165283;
    public static final int action_dot_num_radius = 2131165284;
    public static final int action_dot_only_margin_top = 2131165285;
    public static final int action_dot_only_radius = 2131165286;
    public static final int action_icon_padding = 2131165287;
    public static final int action_icon_size = 2131165288;
    public static final int action_num_size = 2131165289;
    public static final int action_three_num_width = 2131165290;
    public static final int action_two_num_width = 2131165291;
    public static final int activity_horizontal_margin = 2131165292;
    public static final int activity_vertical_margin = 2131165293;
    /**
     * The numbering jumps here from 2131165293 to 2131165307. No field in this class takes entries
     * 0x6E through 0x7A. Values in this class do not count up by one from field to field, so
     * neither a field's position nor an offset from a neighbor gives its ID.
     */
    public static final int aliuser_btn_height = 2131165307;
    public static final int aliuser_button_height_shadow = 2131165309;
    public static final int aliuser_default_page_cotent_padding = 2131165310;
    public static final int aliuser_padding_32px = 2131165312;
    /**
     * The value is an identifier, not a size. 2131165335 says nothing about the 24 in the name,
     * and the real dimension comes only from resolving the ID through Resources for the current
     * configuration.
     */
    public static final int aliuser_text_24_px = 2131165335;
    public static final int aliuser_text_26_px = 2131165336;
    public static final int aliuser_text_28_px = 2131165337;
    public static final int aliuser_text_30_px = 2131165338;
    public static final int aliuser_text_32_px = 2131165339;
    public static final int aliuser_text_34_px = 2131165340;
    public static final int aliuser_text_36_px = 2131165341;
    public static final int aliuser_text_40_px = 2131165342;
    public static final int aliuser_text_42_px = 2131165343;
    public static final int aliuser_text_48_px = 2131165344;
    public static final int aliuser_textsize_normal = 2131165349;
    public static final int app_defaultsize_h = 2131165372;
    public static final int app_defaultsize_w = 2131165373;
    public static final int app_minimumsize_h = 2131165374;
    public static final int app_minimumsize_w = 2131165375;
    public static final int ariver_title_height = 2131165379;
    public static final int bs_grid_bottom_padding = 2131165384;
    public static final int bs_grid_left_padding = 2131165385;
    public static final int bs_grid_right_padding = 2131165386;
    public static final int bs_grid_top_padding = 2131165387;
    public static final int button_height = 2131165388;
    public static final int button_panel_min_height = 2131165389;
    public static final int button_width = 2131165390;
    public static final int cardview_compat_inset_shadow = 2131165391;
    public static final int cardview_default_elevation = 2131165392;
    public static final int cardview_default_radius = 2131165393;
    public static final int cash_textsize_normal = 2131165394;
    public static final int compat_button_inset_horizontal_material = 2131165399;
    public static final int compat_button_inset_vertical_material = 2131165400;
    public static final int compat_button_padding_horizontal_material = 2131165401;
    public static final int compat_button_padding_vertical_material = 2131165402;
    public static final int compat_control_corner_material = 2131165403;
    public static final int count_down_field_sep = 2131165441;
    public static final int count_down_view_height = 2131165442;
    public static final int curr_type_padding_left = 2131165443;
    public static final int default_circle_indicator_radius = 2131165444;
    public static final int default_circle_indicator_stroke_width = 2131165446;
    public static final int default_line_indicator_gap_width = 2131165449;
    public static final int default_line_indicator_line_width = 2131165450;
    public static final int default_line_indicator_stroke_width = 2131165451;
    public static final int default_title_indicator_clip_padding = 2131165454;
    public static final int default_title_indicator_footer_indicator_height = 2131165455;
    public static final int default_title_indicator_footer_indicator_underline_padding = 2131165456;
    public static final int default_title_indicator_footer_line_height = 2131165457;
    public static final int default_title_indicator_footer_padding = 2131165458;
    public static final int default_title_indicator_text_size = 2131165459;
    public static final int default_title_indicator_title_padding = 2131165460;
    public static final int default_title_indicator_top_padding = 2131165461;
    public static final int design_appbar_elevation = 2131165462;
    public static final int design_bottom_navigation_active_item_max_width = 2131165463;
    public static final int design_bottom_navigation_active_text_size = 2131165464;
    public static final int design_bottom_navigation_elevation = 2131165465;
    public static final int design_bottom_navigation_height = 2131165466;
    public static final int design_bottom_navigation_item_max_width = 2131165467;
    public static final int design_bottom_navigation_item_min_width = 2131165468;
    public static final int design_bottom_navigation_margin = 2131165469;
    public static final int design_bottom_navigation_shadow_height = 2131165470;
    public static final int design_bottom_navigation_text_size = 2131165471;
    public static final int design_bottom_sheet_modal_elevation = 2131165472;
    public static final int design_bottom_sheet_peek_height_min = 2131165473;
    public static final int design_fab_border_width = 2131165474;
    public static final int design_fab_elevation = 2131165475;
    public static final int design_fab_image_size = 2131165476;
    public static final int design_fab_size_mini = 2131165477;
    public static final int design_fab_size_normal = 2131165478;
    public static final int design_fab_translation_z_pressed = 2131165479;
    public static final int design_navigation_elevation = 2131165480;
    public static final int design_navigation_icon_padding = 2131165481;
    public static final int design_navigation_icon_size = 2131165482;
    public static final int design_navigation_max_width = 2131165483;
    public static final int design_navigation_padding_bottom = 2131165484;
    public static final int design_navigation_separator_vertical_padding = 2131165485;
    public static final int design_snackbar_action_inline_max_width = 2131165486;
    public static final int design_snackbar_background_corner_radius = 2131165487;
    public static final int design_snackbar_elevation = 2131165488;
    public static final int design_snackbar_extra_spacing_horizontal = 2131165489;
    public static final int design_snackbar_max_width = 2131165490;
    public static final int design_snackbar_min_width = 2131165491;
    public static final int design_snackbar_padding_horizontal = 2131165492;
    public static final int design_snackbar_padding_vertical = 2131165493;
    public static final int design_snackbar_padding_vertical_2lines = 2131165494;
    public static final int design_snackbar_text_size = 2131165495;
    public static final int design_tab_max_width = 2131165496;
    public static final int design_tab_scrollable_min_width = 2131165497;
    public static final int design_tab_text_size = 2131165498;
    public static final int design_tab_text_size_2line = 2131165499;
    public static final int dialog_margin = 2131165503;
    public static final int dialog_spen_btn_height = 2131165505;
    public static final int dialog_spen_btn_width = 2131165506;
    public static final int dialog_spen_image_width = 2131165507;
    public static final int dimen_height_fourty_four = 2131165510;
    public static final int dimen_height_thirty = 2131165511;
    public static final int dimen_height_thirty_eight = 2131165512;
    public static final int dimen_height_thirty_six = 2131165513;
    public static final int dimen_height_twenty_six = 2131165514;
    public static final int dimen_item_height = 2131165515;
    public static final int disabled_alpha_material_dark = 2131165516;
    public static final int disabled_alpha_material_light = 2131165517;
    public static final int down_layout_padding_bottom = 2131165518;
    public static final int down_layout_padding_left = 2131165519;
    public static final int down_layout_padding_right = 2131165520;
    public static final int down_layout_padding_top = 2131165521;
    public static final int fastscroll_default_thickness = 2131165530;
    public static final int fastscroll_margin = 2131165531;
    public static final int fastscroll_minimum_range = 2131165532;
    public static final int file_mime_icon_dimen = 2131165533;
    public static final int filechooser_panel_margintop = 2131165534;
    public static final int flist_framelayout_height = 2131165535;
    public static final int flist_grid_columnwidth = 2131165536;
    public static final int flist_grid_verticalspacing = 2131165537;
    public static final int flist_layout_height = 2131165538;
    public static final int flist_layout_padding = 2131165539;
    public static final int folder_icon_dimen = 2131165540;
    public static final int grid_icon_dimen = 2131165544;
    public static final int grid_layout_margin_left = 2131165545;
    public static final int grid_layout_margin_right = 2131165546;
    public static final int grid_ticker_dimen = 2131165547;
    public static final int highlight_alpha_material_colored = 2131165549;
    public static final int highlight_alpha_material_dark = 2131165550;
    public static final int highlight_alpha_material_light = 2131165551;
    public static final int hint_alpha_material_dark = 2131165552;
    public static final int hint_alpha_material_light = 2131165553;
    public static final int hint_pressed_alpha_material_dark = 2131165554;
    public static final int hint_pressed_alpha_material_light = 2131165555;
    public static final int homePageCardImageRadius = 2131165556;
    public static final int homesync_layout_height = 2131165558;
    public static final int info_icon_dimen = 2131165559;
    public static final int item_name_padding_left = 2131165575;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165576;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165577;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165578;
    public static final int ju_text_marginTop = 2131165579;
    public static final int ju_text_size_xsmall = 2131165580;
    public static final int jz_start_button_w_h_fullscreen = 2131165581;
    public static final int jz_start_button_w_h_normal = 2131165582;
    public static final int layout_padding_bottom = 2131165587;
    public static final int layout_padding_left = 2131165588;
    public static final int layout_padding_right = 2131165589;
    public static final int layout_padding_top = 2131165590;
    public static final int limit_btn_height = 2131165593;
    public static final int limit_btn_width = 2131165594;
    public static final int lin_layout1_padd_left = 2131165595;
    public static final int lin_layout_padding_left = 2131165596;
    public static final int lin_layout_padding_right = 2131165597;
    public static final int lin_layout_padding_top = 2131165598;
    public static final int lin_layout_prog_padding_bottom = 2131165599;
    public static final int lin_layout_prog_padding_left = 2131165600;
    public static final int lin_layout_prog_padding_right = 2131165601;
    public static final int lin_layout_prog_padding_top = 2131165602;
    public static final int list_icon_dimen = 2131165603;
    public static final int list_layout_margin_left = 2131165604;
    public static final int list_layout_margin_right = 2131165605;
    public static final int list_menu_num_label_width = 2131165606;
    public static final int list_padding = 2131165607;
    public static final int list_ticker_dimen = 2131165608;
    public static final int login_big_size = 2131165609;
    public static final int login_small_size = 2131165610;
    public static final int margin = 2131165611;
    public static final int mc_button_margin = 2131165612;
    public static final int mc_button_width = 2131165613;
    public static final int mc_download_icon_dimen = 2131165614;
    public static final int mc_download_minheight = 2131165615;
    public static final int mc_download_title_height = 2131165616;
    public static final int mc_intro_padding_left = 2131165617;
    public static final int mc_intro_padding_right = 2131165618;
    public static final int mc_intro_space_holder_1 = 2131165619;
    public static final int mc_intro_space_holder_2 = 2131165620;
    public static final int mc_intro_space_holder_3 = 2131165621;
    public static final int mc_tmp_info_margin_left = 2131165622;
    public static final int mc_tmp_info_margin_right = 2131165623;
    public static final int mc_tmp_info_padding_bottom = 2131165624;
    public static final int mc_tmp_info_padding_top = 2131165625;
    public static final int mc_tmp_progbar_margin_left = 2131165626;
    public static final int mc_tmp_progbar_margin_right = 2131165627;
    public static final int mc_tmp_progbar_padding_bottom = 2131165628;
    public static final int mc_tmp_progbar_padding_top = 2131165629;
    public static final int movecancel_button_margin = 2131165630;
    public static final int movecancel_button_width = 2131165631;
    /**
     * Another jump, from 2131165631 to 2131165801, which skips 169 entry numbers. The same rule
     * holds: only the field itself gives the right ID.
     */
    public static final int multi_button_margin = 2131165801;
    public static final int multi_button_width = 2131165802;
    public static final int new_server_margin = 2131165803;
    public static final int notification_action_icon_size = 2131165804;
    public static final int notification_action_text_size = 2131165805;
    public static final int notification_big_circle_margin = 2131165806;
    public static final int notification_content_margin_start = 2131165807;
    public static final int notification_large_icon_height = 2131165808;
    public static final int notification_large_icon_width = 2131165809;
    public static final int notification_main_column_padding_top = 2131165810;
    public static final int notification_media_narrow_margin = 2131165811;
    public static final int notification_right_icon_size = 2131165812;
    public static final int notification_right_side_padding_top = 2131165813;
    public static final int notification_small_icon_background_padding = 2131165814;
    public static final int notification_small_icon_size_as_large = 2131165815;
    public static final int notification_subtext_size = 2131165816;
    public static final int notification_top_pad = 2131165817;
    public static final int notification_top_pad_large_text = 2131165818;
    public static final int notify_ll_width = 2131165819;
    public static final int notify_padding_top = 2131165820;
    public static final int notify_progress_text_padding_left = 2131165821;
    public static final int notify_rl_padding_left = 2131165822;
    public static final int notify_text_padding_left = 2131165823;
    public static final int pend_layout_padding_bottom = 2131165831;
    public static final int pend_layout_padding_left = 2131165832;
    public static final int pend_layout_padding_right = 2131165833;
    public static final int pend_layout_padding_top = 2131165834;
    public static final int percent_bar_bg_height = 2131165835;
    public static final int percent_bar_height = 2131165836;
    public static final int pissarro_album_textsize = 2131165837;
    public static final int pissarro_bottom_bar_height = 2131165838;
    public static final int pissarro_bottom_bar_icon = 2131165839;
    public static final int pissarro_button_margin = 2131165840;
    public static final int pissarro_camera_margin = 2131165841;
    public static final int pissarro_camera_preview_margin = 2131165842;
    public static final int pissarro_filter_horizontal_spacing = 2131165843;
    public static final int pissarro_filter_item_size = 2131165844;
    public static final int pissarro_frame_stoke_width = 2131165845;
    public static final int pissarro_grid_spacing = 2131165846;
    public static final int pissarro_grid_stoke_width = 2131165847;
    public static final int pissarro_horizontal_spacing = 2131165848;
    public static final int pissarro_iconfont_size = 2131165849;
    public static final int pissarro_paster_grid_horizontal_spacing = 2131165850;
    public static final int pissarro_paster_grid_vertical_spacing = 2131165851;
    public static final int pissarro_rect_corner_touch_area_line_length = 2131165852;
    public static final int pissarro_rect_min_size = 2131165853;
    public static final int pissarro_rect_touch_threshold = 2131165854;
    public static final int pissarro_vertical_spacing = 2131165855;
    public static final int price_seekbar_font_size = 2131165856;
    public static final int price_seekbar_text_bottom_margin = 2131165857;
    public static final int prog_bar_padding_left = 2131165858;
    public static final int prog_bar_padding_right = 2131165859;
    public static final int prog_bar_width_notify = 2131165860;
    public static final int prog_bar_width_result = 2131165861;
    public static final int prog_button_width = 2131165862;
    public static final int progress_font_size = 2131165863;
    public static final int reauth_text_view_margin = 2131165892;
    public static final int rel_layout_height = 2131165893;
    public static final int rel_layout_type_padding_left = 2131165894;
    public static final int rel_layout_width = 2131165895;
    public static final int result_text_padding_left = 2131165896;
    public static final int result_text_padding_right = 2131165897;
    public static final int result_text_padding_top = 2131165898;
    public static final int separator_height = 2131165900;
    public static final int separator_margin = 2131165901;
    /**
     * The numbering jumps from 2131165901 to 2131165947 at this field.
     */
    public static final int shadow_width = 2131165947;
    public static final int slidingmenu_offset = 2131165948;
    public static final int slidingmenu_secondary_offset = 2131165949;
    public static final int snap_item_img_height = 2131165950;
    public static final int snap_item_img_width = 2131165951;
    public static final int snap_up_group_end_time_size = 2131165952;
    public static final int snap_up_group_padding = 2131165953;
    public static final int snap_up_group_title_height = 2131165954;
    public static final int snap_up_group_title_size = 2131165955;
    public static final int spacer_width = 2131165956;
    /**
     * The numbering jumps from 2131165956 to 2131166002 at this field.
     */
    public static final int textview_height = 2131166002;
    public static final int textview_padding_left = 2131166003;
    public static final int textview_padding_right = 2131166004;
    public static final int textview_padding_top = 2131166005;
    public static final int tf_spec_font_1 = 2131166006;
    public static final int tf_spec_font_2 = 2131166007;
    public static final int tf_spec_font_3 = 2131166008;
    public static final int tf_spec_font_4 = 2131166009;
    public static final int tf_spec_font_5 = 2131166010;
    public static final int tf_spec_font_6 = 2131166011;
    public static final int tooltip_corner_radius = 2131166012;
    public static final int tooltip_horizontal_padding = 2131166013;
    public static final int tooltip_margin = 2131166014;
    public static final int tooltip_precise_anchor_extra_offset = 2131166015;
    public static final int tooltip_precise_anchor_threshold = 2131166016;
    public static final int tooltip_vertical_padding = 2131166017;
    public static final int tooltip_y_offset_non_touch = 2131166018;
    public static final int tooltip_y_offset_touch = 2131166019;
    public static final int tr_cp_cancel_text_size = 2131166020;
    public static final int tr_cp_default_padding = 2131166021;
    public static final int tr_cp_empty_icon_height = 2131166022;
    public static final int tr_cp_empty_icon_width = 2131166023;
    public static final int tr_cp_empty_text_size = 2131166024;
    public static final int tr_cp_grid_item_padding = 2131166025;
    public static final int tr_cp_grid_item_space = 2131166026;
    public static final int tr_cp_index_bar_text_size = 2131166027;
    public static final int tr_cp_index_bar_width = 2131166028;
    public static final int tr_cp_list_item_height = 2131166029;
    public static final int tr_cp_list_item_text_size = 2131166030;
    public static final int tr_cp_overlay_height = 2131166031;
    public static final int tr_cp_overlay_text_size = 2131166032;
    public static final int tr_cp_overlay_width = 2131166033;
    public static final int tr_cp_search_text_size = 2131166034;
    public static final int tr_cp_section_height = 2131166035;
    public static final int tr_cp_section_text_size = 2131166036;
    public static final int trans_status_padding_top = 2131166037;
    public static final int triver_action_bar_height = 2131166038;
    public static final int triver_action_bar_height_pri = 2131166039;
    public static final int triver_tabbar_height = 2131166040;
    public static final int triver_title_height = 2131166041;
    public static final int triver_title_nav_button_text = 2131166042;
    public static final int triver_title_nav_menu_font = 2131166043;
    public static final int triver_title_nav_menu_icon = 2131166044;
    public static final int triver_title_nav_subtitle_text = 2131166045;
    public static final int triver_title_nav_title_text = 2131166046;
    /**
     * The uikit_TS_ group is declared before the uik_ group, yet its IDs, 2131166171 to
     * 2131166178, are higher than every uik_ ID (2131166047 to 2131166170). Declaration order in
     * this file does not follow numeric order. Code that scans fields by declaration order, or
     * assumes the values rise down the file, gets a different sequence than sorting by value.
     */
    public static final int uikit_TS_0 = 2131166171;
    public static final int uikit_TS_1 = 2131166172;
    public static final int uikit_TS_2 = 2131166173;
    public static final int uikit_TS_3 = 2131166174;
    public static final int uikit_TS_4 = 2131166175;
    public static final int uikit_TS_5 = 2131166176;
    public static final int uikit_TS_6 = 2131166177;
    public static final int uikit_TS_7 = 2131166178;
    /**
     * Worked example of an entry index. 2131166047 minus 2131165184 is 863, or 0x35F, so this ID
     * is 0x7F07035F. The uik_ block runs without gaps through uik_toastRadius at 2131166170, entry
     * 986.
     */
    public static final int uik_action_bar_height = 2131166047;
    public static final int uik_action_icon_height = 2131166048;
    public static final int uik_action_icon_width = 2131166049;
    public static final int uik_action_message_border_width = 2131166050;
    public static final int uik_action_message_dot_height = 2131166051;
    public static final int uik_action_message_dot_margin_bottom = 2131166052;
    public static final int uik_action_message_dot_margin_left = 2131166053;
    public static final int uik_action_message_dot_width = 2131166054;
    public static final int uik_action_message_num_size = 2131166055;
    public static final int uik_action_message_one_num_height = 2131166056;
    public static final int uik_action_message_one_num_margin_bottom = 2131166057;
    public static final int uik_action_message_one_num_margin_left = 2131166058;
    public static final int uik_action_message_one_num_width = 2131166059;
    public static final int uik_action_message_text_size_10 = 2131166060;
    public static final int uik_action_message_two_num_height = 2131166061;
    public static final int uik_action_message_two_num_margin_bottom = 2131166062;
    public static final int uik_action_message_two_num_margin_left = 2131166063;
    public static final int uik_action_message_two_num_width = 2131166064;
    public static final int uik_action_view_height = 2131166065;
    public static final int uik_action_view_width = 2131166066;
    public static final int uik_choice_height = 2131166067;
    public static final int uik_choice_padding = 2131166068;
    public static final int uik_choice_text_size = 2131166069;
    public static final int uik_choice_width = 2131166070;
    public static final int uik_divider_height = 2131166071;
    public static final int uik_errorButtonHeight = 2131166072;
    public static final int uik_errorButtonMargin = 2131166073;
    public static final int uik_errorButtonRadius = 2131166074;
    public static final int uik_errorButtonStroke = 2131166075;
    public static final int uik_errorButtonTextSize = 2131166076;
    public static final int uik_errorButtonWidth = 2131166077;
    public static final int uik_errorIconFontSize = 2131166078;
    public static final int uik_errorIconMarginBottom = 2131166079;
    public static final int uik_errorIconMarginTop = 2131166080;
    public static final int uik_errorIconSize = 2131166081;
    public static final int uik_errorSubTitleHeight = 2131166082;
    public static final int uik_errorSubTitleSzie = 2131166083;
    public static final int uik_errorTextMarginBottom = 2131166084;
    public static final int uik_errorTitleHeight = 2131166085;
    public static final int uik_errorTitleSize = 2131166086;
    public static final int uik_immersive_action_bar_height = 2131166087;
    public static final int uik_mdActionCornerRadius = 2131166088;
    public static final int uik_mdBgCornerRadius = 2131166089;
    public static final int uik_mdBttonFrameVerticalPadding = 2131166090;
    public static final int uik_mdButtonHeight = 2131166091;
    public static final int uik_mdButtonInsetHorizontal = 2131166092;
    public static final int uik_mdButtonInsetVertical = 2131166093;
    public static final int uik_mdButtonMinWidth = 2131166094;
    public static final int uik_mdButtonPaddingFrameSide = 2131166095;
    public static final int uik_mdButtonPaddingHorizontal = 2131166096;
    public static final int uik_mdButtonPaddingHorizontalInternalexternal = 2131166097;
    public static final int uik_mdButtonPaddingVertical = 2131166098;
    public static final int uik_mdButtonTextPaddingHorizontal = 2131166099;
    public static final int uik_mdButtonTextSize = 2131166100;
    public static final int uik_mdCardMarginBottom = 2131166101;
    public static final int uik_mdCloseBtnSize = 2131166102;
    public static final int uik_mdContentPaddingBottom = 2131166103;
    public static final int uik_mdContentPaddingTop = 2131166104;
    public static final int uik_mdContentTextSize = 2131166105;
    public static final int uik_mdDialogFrameMargin = 2131166106;
    public static final int uik_mdDividerHeight = 2131166107;
    public static final int uik_mdIconMargin = 2131166108;
    public static final int uik_mdIconMaxSize = 2131166109;
    public static final int uik_mdListItemControlMargin = 2131166110;
    public static final int uik_mdListItemHeight = 2131166111;
    public static final int uik_mdListItemMarginLeft = 2131166112;
    public static final int uik_mdListItemTextSize = 2131166113;
    public static final int uik_mdListItemVerticalMargin = 2131166114;
    public static final int uik_mdListItemVerticalMarginChoice = 2131166115;
    public static final int uik_mdMaxBoundedHeight = 2131166116;
    public static final int uik_mdMaxCardHeight = 2131166117;
    public static final int uik_mdMaxCardWidth = 2131166118;
    public static final int uik_mdNeutralButtonMargin = 2131166119;
    public static final int uik_mdSimpleItemHeight = 2131166120;
    public static final int uik_mdSimpleListIcon = 2131166121;
    public static final int uik_mdSimpleListIconMargin = 2131166122;
    public static final int uik_mdSimpleListTextSize = 2131166123;
    public static final int uik_mdTitleFrameMarginBottom = 2131166124;
    public static final int uik_mdTitleFrameMarginBottomLess = 2131166125;
    public static final int uik_mdTitleTextSize = 2131166126;
    public static final int uik_mdTitleVerticalPadding = 2131166127;
    public static final int uik_navigation_bar_bg_height = 2131166128;
    public static final int uik_navigation_bar_height = 2131166129;
    public static final int uik_navigation_message_text_size_12 = 2131166130;
    public static final int uik_navigation_message_text_size_8 = 2131166131;
    public static final int uik_progressBarMarginBottom = 2131166132;
    public static final int uik_progressBarMarginTop = 2131166133;
    public static final int uik_progressSize = 2131166134;
    public static final int uik_progressTextSize = 2131166135;
    public static final int uik_progress_light_height = 2131166136;
    public static final int uik_progress_light_width = 2131166137;
    public static final int uik_public_menu_item_height = 2131166138;
    public static final int uik_public_menu_item_message_dot_marginRight = 2131166139;
    public static final int uik_public_menu_item_message_one_marginRight = 2131166140;
    public static final int uik_public_menu_item_message_two_marginRight = 2131166141;
    public static final int uik_public_menu_item_new_space = 2131166142;
    public static final int uik_public_menu_item_width = 2131166143;
    public static final int uik_public_menu_lite_right = 2131166144;
    public static final int uik_public_menu_max_height = 2131166145;
    public static final int uik_public_menu_message_dot_height = 2131166146;
    public static final int uik_public_menu_message_dot_width = 2131166147;
    public static final int uik_public_menu_message_margin_left = 2131166148;
    public static final int uik_public_menu_message_one_height = 2131166149;
    public static final int uik_public_menu_message_one_width = 2131166150;
    public static final int uik_public_menu_message_text_margin_left = 2131166151;
    public static final int uik_public_menu_message_text_width = 2131166152;
    public static final int uik_public_menu_message_two_width = 2131166153;
    public static final int uik_public_menu_new_bg_radius = 2131166154;
    public static final int uik_public_menu_padding_vertical = 2131166155;
    public static final int uik_refresh_default_header_height = 2131166156;
    public static final int uik_refresh_footer_height = 2131166157;
    public static final int uik_refresh_footer_max_height = 2131166158;
    public static final int uik_refresh_header_height = 2131166159;
    public static final int uik_refresh_second_floor_gap = 2131166160;
    public static final int uik_ringSize = 2131166161;
    public static final int uik_ringWidth = 2131166162;
    public static final int uik_spacing_1 = 2131166163;
    public static final int uik_spacing_2 = 2131166164;
    public static final int uik_spacing_3 = 2131166165;
    public static final int uik_spacing_4 = 2131166166;
    public static final int uik_spacing_5 = 2131166167;
    public static final int uik_toastHeight = 2131166168;
    public static final int uik_toastPadding = 2131166169;
    public static final int uik_toastRadius = 2131166170;
    public static final int view_height = 2131166183;
    public static final int wml_action_bar_height = 2131166184;
    public static final int wml_action_bar_menu_width = 2131166185;
    public static final int wml_errorButtonHeight = 2131166186;
    public static final int wml_errorButtonMargin = 2131166187;
    public static final int wml_errorButtonRadius = 2131166188;
    public static final int wml_errorButtonStroke = 2131166189;
    public static final int wml_errorButtonTextSize = 2131166190;
    public static final int wml_errorButtonWidth = 2131166191;
    public static final int wml_errorIconFontSize = 2131166192;
    public static final int wml_errorIconMarginBottom = 2131166193;
    public static final int wml_errorIconMarginTop = 2131166194;
    public static final int wml_errorIconSize = 2131166195;
    public static final int wml_errorSubTitleHeight = 2131166196;
    public static final int wml_errorSubTitleSzie = 2131166197;
    public static final int wml_errorTextMarginBottom = 2131166198;
    public static final int wml_errorTitleHeight = 2131166199;
    public static final int wml_errorTitleSize = 2131166200;
    public static final int wml_loading_height = 2131166201;
    public static final int wml_progressBarMarginBottom = 2131166202;
    public static final int wml_progressBarMarginTop = 2131166203;
    public static final int wml_progressTextSize = 2131166204;
    public static final int wml_public_menu_bg_radius_6 = 2131166205;
    public static final int wml_public_menu_new_bg_radius = 2131166206;
    public static final int wml_ringSize = 2131166207;
    public static final int wml_ringWidth = 2131166208;
    public static final int wml_toastPadding = 2131166209;
    /**
     * Holds the identifier 2131166256, not the number 0. Using the field directly as a pixel or dp
     * value sets a size of about two billion. Resolve it through Resources like any other entry.
     */
    public static final int zero_dp = 2131166256;
    public static final int zip_dialog_padding = 2131166257;
    public static final int zip_dialog_width = 2131166258;
    public static final int zip_password_margin = 2131166259;
    /**
     * Highest ID in this class: 2131166260, or 0x7F070434, entry index 1076. The 16-bit entry
     * field allows indexes up to 65535 for this type, so this table sits far below that limit.
     */
    public static final int zip_prompt_margin = 2131166260;
}
