package com.taobao.uikit.actionbar;

/**
 * Each field is an Android resource ID for a dimen entry, not a size. The size is resolved at run
 * time through Resources (getDimension, getDimensionPixelSize, getDimensionPixelOffset), so it
 * follows the device density and configuration. Every value must match the resource table packaged
 * with the app. An ID that names no entry makes the lookup throw Resources.NotFoundException. An
 * ID that names a different entry returns that entry's size without any error.
 */
public final class R$dimen
{
	/**
	 * IDs use the packed layout 0xPPTTEEEE. For example, 2131165195 is 0x7F07000B: package 0x7F,
	 * type 0x07, entry 0x000B. Every field in this class shares the 0x7F07 prefix, so only the low
	 * 16 bits differ between them. Because these are static final int constants, javac copies each
	 * value into every class that reads it. If the numbers here change, callers compiled against
	 * the old numbers keep the old IDs until they are recompiled too.
	 */
	public final static int abc_action_bar_bottom_divider_height = 2131165195;
	public final static int abc_action_bar_content_inset_material = 2131165196;
	public final static int abc_action_bar_content_inset_with_nav = 2131165197;
	public final static int abc_action_bar_default_height = 2131165198;
	public final static int abc_action_bar_default_height_material = 2131165199;
	public final static int abc_action_bar_default_padding_end_material = 2131165200;
	public final static int abc_action_bar_default_padding_start_material = 2131165201;
	public final static int abc_action_bar_elevation_material = 2131165202;
	public final static int abc_action_bar_icon_vertical_padding = 2131165203;
	public final static int abc_action_bar_icon_vertical_padding_material = 2131165204;
	public final static int abc_action_bar_overflow_padding_end_material = 2131165205;
	public final static int abc_action_bar_overflow_padding_start_material = 2131165206;
	public final static int abc_action_bar_progress_bar_size = 2131165207;
	public final static int abc_action_bar_stacked_max_height = 2131165208;
	public final static int abc_action_bar_stacked_tab_max_width = 2131165209;
	public final static int abc_action_bar_subtitle_bottom_margin = 2131165210;
	public final static int abc_action_bar_subtitle_bottom_margin_material = 2131165211;
	public final static int abc_action_bar_subtitle_text_size = 2131165212;
	public final static int abc_action_bar_subtitle_top_margin = 2131165213;
	public final static int abc_action_bar_subtitle_top_margin_material = 2131165214;
	public final static int abc_action_bar_title_text_size = 2131165215;
	public final static int abc_action_button_min_height_material = 2131165216;
	public final static int abc_action_button_min_width = 2131165217;
	public final static int abc_action_button_min_width_material = 2131165218;
	public final static int abc_action_button_min_width_overflow_material = 2131165219;
	public final static int abc_alert_dialog_button_bar_height = 2131165220;
	public final static int abc_button_inset_horizontal_material = 2131165221;
	public final static int abc_button_inset_vertical_material = 2131165222;
	public final static int abc_button_padding_horizontal_material = 2131165223;
	public final static int abc_button_padding_vertical_material = 2131165224;
	public final static int abc_cascading_menus_min_smallest_width = 2131165225;
	public final static int abc_config_prefDialogWidth = 2131165226;
	public final static int abc_control_corner_material = 2131165227;
	public final static int abc_control_inset_material = 2131165228;
	public final static int abc_control_padding_material = 2131165229;
	public final static int abc_dialog_fixed_height_major = 2131165230;
	public final static int abc_dialog_fixed_height_minor = 2131165231;
	public final static int abc_dialog_fixed_width_major = 2131165232;
	public final static int abc_dialog_fixed_width_minor = 2131165233;
	public final static int abc_dialog_list_padding_bottom_no_buttons = 2131165234;
	public final static int abc_dialog_list_padding_top_no_title = 2131165235;
	public final static int abc_dialog_min_width_major = 2131165236;
	public final static int abc_dialog_min_width_minor = 2131165237;
	public final static int abc_dialog_padding_material = 2131165238;
	public final static int abc_dialog_padding_top_material = 2131165239;
	public final static int abc_dialog_title_divider_material = 2131165240;
	public final static int abc_disabled_alpha_material_dark = 2131165241;
	public final static int abc_disabled_alpha_material_light = 2131165242;
	public final static int abc_dropdown_min_width = 2131165243;
	public final static int abc_dropdownitem_icon_width = 2131165244;
	public final static int abc_dropdownitem_text_padding_left = 2131165245;
	public final static int abc_dropdownitem_text_padding_right = 2131165246;
	public final static int abc_edit_text_inset_bottom_material = 2131165247;
	public final static int abc_edit_text_inset_horizontal_material = 2131165248;
	public final static int abc_edit_text_inset_top_material = 2131165249;
	public final static int abc_floating_window_z = 2131165250;
	public final static int abc_list_item_padding_horizontal_material = 2131165251;
	public final static int abc_over_flow_tip_height = 2131165252;
	public final static int abc_over_flow_tip_width = 2131165253;
	public final static int abc_panel_menu_list_width = 2131165254;
	public final static int abc_progress_bar_height_material = 2131165255;
	public final static int abc_search_view_preferred_height = 2131165256;
	public final static int abc_search_view_preferred_width = 2131165257;
	public final static int abc_seekbar_track_background_height_material = 2131165258;
	public final static int abc_seekbar_track_progress_height_material = 2131165259;
	public final static int abc_select_dialog_padding_start_material = 2131165260;
	public final static int abc_switch_padding = 2131165261;
	public final static int abc_text_size_body_1_material = 2131165262;
	public final static int abc_text_size_body_2_material = 2131165263;
	public final static int abc_text_size_button_material = 2131165264;
	public final static int abc_text_size_caption_material = 2131165265;
	public final static int abc_text_size_display_1_material = 2131165266;
	public final static int abc_text_size_display_2_material = 2131165267;
	public final static int abc_text_size_display_3_material = 2131165268;
	public final static int abc_text_size_display_4_material = 2131165269;
	public final static int abc_text_size_headline_material = 2131165270;
	public final static int abc_text_size_large_material = 2131165271;
	public final static int abc_text_size_medium_material = 2131165272;
	public final static int abc_text_size_menu_header_material = 2131165273;
	public final static int abc_text_size_menu_material = 2131165274;
	public final static int abc_text_size_small_material = 2131165275;
	public final static int abc_text_size_subhead_material = 2131165276;
	public final static int abc_text_size_subtitle_material_toolbar = 2131165277;
	public final static int abc_text_size_title_material = 2131165278;
	public final static int abc_text_size_title_material_toolbar = 2131165279;
	public final static int action_dot_num_bg_radius = 2131165280;
	public final static int action_dot_num_line_width = 2131165281;
	public final static int action_dot_num_margin_right = 2131165282;
	public final static int action_dot_num_margin_top = 2131165283;
	public final static int action_dot_num_radius = 2131165284;
	public final static int action_dot_only_margin_top = 2131165285;
	public final static int action_dot_only_radius = 2131165286;
	public final static int action_icon_padding = 2131165287;
	public final static int action_icon_size = 2131165288;
	public final static int action_num_size = 2131165289;
	public final static int action_three_num_width = 2131165290;
	public final static int action_two_num_width = 2131165291;
	/**
	 * The numbers jump from 2131165291 (entry 0x6B) to 2131165384 (entry 0xC8). Entries 0x6C
	 * through 0xC7 belong to dimen names this class does not declare. Giving a new field a number
	 * from inside such a gap would alias another entry's size. IDs here are not contiguous, so a
	 * neighbour's ID can never be worked out by adding an offset.
	 */
	public final static int bs_grid_bottom_padding = 2131165384;
	public final static int bs_grid_left_padding = 2131165385;
	public final static int bs_grid_right_padding = 2131165386;
	public final static int bs_grid_top_padding = 2131165387;
	/**
	 * The sequence resumes at entry 0xD7 after 0xCB. Any new value must come from regenerating the
	 * resource table, not from counting forward.
	 */
	public final static int compat_button_inset_horizontal_material = 2131165399;
	public final static int compat_button_inset_vertical_material = 2131165400;
	public final static int compat_button_padding_horizontal_material = 2131165401;
	public final static int compat_button_padding_vertical_material = 2131165402;
	public final static int compat_control_corner_material = 2131165403;
	/**
	 * The compat block ends at 2131165403 and the design block starts at 2131165462. That gap of
	 * 58 IDs holds entries not listed here.
	 */
	public final static int design_appbar_elevation = 2131165462;
	public final static int design_bottom_navigation_active_item_max_width = 2131165463;
	public final static int design_bottom_navigation_active_text_size = 2131165464;
	public final static int design_bottom_navigation_elevation = 2131165465;
	public final static int design_bottom_navigation_height = 2131165466;
	public final static int design_bottom_navigation_item_max_width = 2131165467;
	public final static int design_bottom_navigation_item_min_width = 2131165468;
	public final static int design_bottom_navigation_margin = 2131165469;
	public final static int design_bottom_navigation_shadow_height = 2131165470;
	public final static int design_bottom_navigation_text_size = 2131165471;
	public final static int design_bottom_sheet_modal_elevation = 2131165472;
	public final static int design_bottom_sheet_peek_height_min = 2131165473;
	public final static int design_fab_border_width = 2131165474;
	public final static int design_fab_elevation = 2131165475;
	public final static int design_fab_image_size = 2131165476;
	public final static int design_fab_size_mini = 2131165477;
	public final static int design_fab_size_normal = 2131165478;
	public final static int design_fab_translation_z_pressed = 2131165479;
	public final static int design_navigation_elevation = 2131165480;
	public final static int design_navigation_icon_padding = 2131165481;
	public final static int design_navigation_icon_size = 2131165482;
	public final static int design_navigation_max_width = 2131165483;
	public final static int design_navigation_padding_bottom = 2131165484;
	public final static int design_navigation_separator_vertical_padding = 2131165485;
	public final static int design_snackbar_action_inline_max_width = 2131165486;
	public final static int design_snackbar_background_corner_radius = 2131165487;
	public final static int design_snackbar_elevation = 2131165488;
	public final static int design_snackbar_extra_spacing_horizontal = 2131165489;
	public final static int design_snackbar_max_width = 2131165490;
	public final static int design_snackbar_min_width = 2131165491;
	public final static int design_snackbar_padding_horizontal = 2131165492;
	public final static int design_snackbar_padding_vertical = 2131165493;
	public final static int design_snackbar_padding_vertical_2lines = 2131165494;
	public final static int design_snackbar_text_size = 2131165495;
	public final static int design_tab_max_width = 2131165496;
	public final static int design_tab_scrollable_min_width = 2131165497;
	public final static int design_tab_text_size = 2131165498;
	public final static int design_tab_text_size_2line = 2131165499;
	/**
	 * These two IDs are distinct from abc_disabled_alpha_material_dark and
	 * abc_disabled_alpha_material_light. Each pair names its own entry, so editing one resource
	 * value leaves the other pair unchanged.
	 */
	public final static int disabled_alpha_material_dark = 2131165516;
	public final static int disabled_alpha_material_light = 2131165517;
	public final static int fastscroll_default_thickness = 2131165530;
	public final static int fastscroll_margin = 2131165531;
	public final static int fastscroll_minimum_range = 2131165532;
	public final static int highlight_alpha_material_colored = 2131165549;
	public final static int highlight_alpha_material_dark = 2131165550;
	public final static int highlight_alpha_material_light = 2131165551;
	public final static int hint_alpha_material_dark = 2131165552;
	public final static int hint_alpha_material_light = 2131165553;
	public final static int hint_pressed_alpha_material_dark = 2131165554;
	public final static int hint_pressed_alpha_material_light = 2131165555;
	public final static int item_touch_helper_max_drag_scroll_per_frame = 2131165576;
	public final static int item_touch_helper_swipe_escape_max_velocity = 2131165577;
	public final static int item_touch_helper_swipe_escape_velocity = 2131165578;
	/**
	 * Alone among its neighbours, list_menu_num_label_width sits between gaps, after 2131165578
	 * and before 2131165804. Both sides hold entries under names this class does not carry.
	 */
	public final static int list_menu_num_label_width = 2131165606;
	/**
	 * The notification IDs run 2131165804 through 2131165818 without a break. The next field,
	 * tooltip_corner_radius, jumps to 2131166012.
	 */
	public final static int notification_action_icon_size = 2131165804;
	public final static int notification_action_text_size = 2131165805;
	public final static int notification_big_circle_margin = 2131165806;
	public final static int notification_content_margin_start = 2131165807;
	public final static int notification_large_icon_height = 2131165808;
	public final static int notification_large_icon_width = 2131165809;
	public final static int notification_main_column_padding_top = 2131165810;
	public final static int notification_media_narrow_margin = 2131165811;
	public final static int notification_right_icon_size = 2131165812;
	public final static int notification_right_side_padding_top = 2131165813;
	public final static int notification_small_icon_background_padding = 2131165814;
	public final static int notification_small_icon_size_as_large = 2131165815;
	public final static int notification_subtext_size = 2131165816;
	public final static int notification_top_pad = 2131165817;
	public final static int notification_top_pad_large_text = 2131165818;
	public final static int tooltip_corner_radius = 2131166012;
	public final static int tooltip_horizontal_padding = 2131166013;
	public final static int tooltip_margin = 2131166014;
	public final static int tooltip_precise_anchor_extra_offset = 2131166015;
	public final static int tooltip_precise_anchor_threshold = 2131166016;
	public final static int tooltip_vertical_padding = 2131166017;
	public final static int tooltip_y_offset_non_touch = 2131166018;
	public final static int tooltip_y_offset_touch = 2131166019;
	/**
	 * From here the uik and uikit fields are numbered in the same order as their names. That holds
	 * across the mixed-case names, so uik_errorButtonHeight comes after uik_divider_height. Keep
	 * the name spellings exactly as they stand, because each must equal the name declared in the
	 * resource files for the lookup to resolve.
	 */
	public final static int uik_action_bar_height = 2131166047;
	public final static int uik_action_icon_height = 2131166048;
	public final static int uik_action_icon_width = 2131166049;
	public final static int uik_action_message_border_width = 2131166050;
	public final static int uik_action_message_dot_height = 2131166051;
	public final static int uik_action_message_dot_margin_bottom = 2131166052;
	public final static int uik_action_message_dot_margin_left = 2131166053;
	public final static int uik_action_message_dot_width = 2131166054;
	public final static int uik_action_message_num_size = 2131166055;
	public final static int uik_action_message_one_num_height = 2131166056;
	public final static int uik_action_message_one_num_margin_bottom = 2131166057;
	public final static int uik_action_message_one_num_margin_left = 2131166058;
	public final static int uik_action_message_one_num_width = 2131166059;
	public final static int uik_action_message_text_size_10 = 2131166060;
	public final static int uik_action_message_two_num_height = 2131166061;
	public final static int uik_action_message_two_num_margin_bottom = 2131166062;
	public final static int uik_action_message_two_num_margin_left = 2131166063;
	public final static int uik_action_message_two_num_width = 2131166064;
	public final static int uik_action_view_height = 2131166065;
	public final static int uik_action_view_width = 2131166066;
	public final static int uik_choice_height = 2131166067;
	public final static int uik_choice_padding = 2131166068;
	public final static int uik_choice_text_size = 2131166069;
	public final static int uik_choice_width = 2131166070;
	public final static int uik_divider_height = 2131166071;
	public final static int uik_errorButtonHeight = 2131166072;
	public final static int uik_errorButtonMargin = 2131166073;
	public final static int uik_errorButtonRadius = 2131166074;
	public final static int uik_errorButtonStroke = 2131166075;
	public final static int uik_errorButtonTextSize = 2131166076;
	public final static int uik_errorButtonWidth = 2131166077;
	public final static int uik_errorIconFontSize = 2131166078;
	public final static int uik_errorIconMarginBottom = 2131166079;
	public final static int uik_errorIconMarginTop = 2131166080;
	public final static int uik_errorIconSize = 2131166081;
	public final static int uik_errorSubTitleHeight = 2131166082;
	public final static int uik_errorSubTitleSzie = 2131166083;
	public final static int uik_errorTextMarginBottom = 2131166084;
	public final static int uik_errorTitleHeight = 2131166085;
	public final static int uik_errorTitleSize = 2131166086;
	/**
	 * This field has its own ID, separate from uik_action_bar_height. Layouts that switch between
	 * the two heights read two independent entries.
	 */
	public final static int uik_immersive_action_bar_height = 2131166087;
	public final static int uik_mdActionCornerRadius = 2131166088;
	public final static int uik_mdBgCornerRadius = 2131166089;
	public final static int uik_mdBttonFrameVerticalPadding = 2131166090;
	public final static int uik_mdButtonHeight = 2131166091;
	public final static int uik_mdButtonInsetHorizontal = 2131166092;
	public final static int uik_mdButtonInsetVertical = 2131166093;
	public final static int uik_mdButtonMinWidth = 2131166094;
	public final static int uik_mdButtonPaddingFrameSide = 2131166095;
	public final static int uik_mdButtonPaddingHorizontal = 2131166096;
	public final static int uik_mdButtonPaddingHorizontalInternalexternal = 2131166097;
	public final static int uik_mdButtonPaddingVertical = 2131166098;
	public final static int uik_mdButtonTextPaddingHorizontal = 2131166099;
	public final static int uik_mdButtonTextSize = 2131166100;
	public final static int uik_mdCardMarginBottom = 2131166101;
	public final static int uik_mdCloseBtnSize = 2131166102;
	public final static int uik_mdContentPaddingBottom = 2131166103;
	public final static int uik_mdContentPaddingTop = 2131166104;
	public final static int uik_mdContentTextSize = 2131166105;
	public final static int uik_mdDialogFrameMargin = 2131166106;
	public final static int uik_mdDividerHeight = 2131166107;
	public final static int uik_mdIconMargin = 2131166108;
	public final static int uik_mdIconMaxSize = 2131166109;
	public final static int uik_mdListItemControlMargin = 2131166110;
	public final static int uik_mdListItemHeight = 2131166111;
	public final static int uik_mdListItemMarginLeft = 2131166112;
	public final static int uik_mdListItemTextSize = 2131166113;
	public final static int uik_mdListItemVerticalMargin = 2131166114;
	public final static int uik_mdListItemVerticalMarginChoice = 2131166115;
	public final static int uik_mdMaxBoundedHeight = 2131166116;
	public final static int uik_mdMaxCardHeight = 2131166117;
	public final static int uik_mdMaxCardWidth = 2131166118;
	public final static int uik_mdNeutralButtonMargin = 2131166119;
	public final static int uik_mdSimpleItemHeight = 2131166120;
	public final static int uik_mdSimpleListIcon = 2131166121;
	public final static int uik_mdSimpleListIconMargin = 2131166122;
	public final static int uik_mdSimpleListTextSize = 2131166123;
	public final static int uik_mdTitleFrameMarginBottom = 2131166124;
	public final static int uik_mdTitleFrameMarginBottomLess = 2131166125;
	public final static int uik_mdTitleTextSize = 2131166126;
	public final static int uik_mdTitleVerticalPadding = 2131166127;
	/**
	 * IDs 2131166128 through 2131166131 are absent, so four entries between
	 * uik_mdTitleVerticalPadding and uik_progressBarMarginBottom are not declared here. The uik
	 * block is therefore not contiguous either.
	 */
	public final static int uik_progressBarMarginBottom = 2131166132;
	public final static int uik_progressBarMarginTop = 2131166133;
	public final static int uik_progressSize = 2131166134;
	public final static int uik_progressTextSize = 2131166135;
	public final static int uik_progress_light_height = 2131166136;
	public final static int uik_progress_light_width = 2131166137;
	public final static int uik_public_menu_item_height = 2131166138;
	public final static int uik_public_menu_item_message_dot_marginRight = 2131166139;
	public final static int uik_public_menu_item_message_one_marginRight = 2131166140;
	public final static int uik_public_menu_item_message_two_marginRight = 2131166141;
	public final static int uik_public_menu_item_new_space = 2131166142;
	public final static int uik_public_menu_item_width = 2131166143;
	public final static int uik_public_menu_lite_right = 2131166144;
	public final static int uik_public_menu_max_height = 2131166145;
	public final static int uik_public_menu_message_dot_height = 2131166146;
	public final static int uik_public_menu_message_dot_width = 2131166147;
	public final static int uik_public_menu_message_margin_left = 2131166148;
	public final static int uik_public_menu_message_one_height = 2131166149;
	public final static int uik_public_menu_message_one_width = 2131166150;
	public final static int uik_public_menu_message_text_margin_left = 2131166151;
	public final static int uik_public_menu_message_text_width = 2131166152;
	public final static int uik_public_menu_message_two_width = 2131166153;
	public final static int uik_public_menu_new_bg_radius = 2131166154;
	public final static int uik_public_menu_padding_vertical = 2131166155;
	public final static int uik_refresh_default_header_height = 2131166156;
	public final static int uik_refresh_footer_height = 2131166157;
	public final static int uik_refresh_footer_max_height = 2131166158;
	public final static int uik_refresh_header_height = 2131166159;
	public final static int uik_refresh_second_floor_gap = 2131166160;
	public final static int uik_ringSize = 2131166161;
	public final static int uik_ringWidth = 2131166162;
	/**
	 * The five spacing IDs are consecutive (2131166163 to 2131166167). The suffix number and the
	 * ID still move together only because the names sort that way, not because of any rule in this
	 * class.
	 */
	public final static int uik_spacing_1 = 2131166163;
	public final static int uik_spacing_2 = 2131166164;
	public final static int uik_spacing_3 = 2131166165;
	public final static int uik_spacing_4 = 2131166166;
	public final static int uik_spacing_5 = 2131166167;
	public final static int uik_toastHeight = 2131166168;
	public final static int uik_toastPadding = 2131166169;
	public final static int uik_toastRadius = 2131166170;
	/**
	 * The eight uikit_TS fields take consecutive IDs 2131166171 through 2131166178 and close the
	 * class. A new name that sorts after them would receive a higher entry number than every field
	 * here.
	 */
	public final static int uikit_TS_0 = 2131166171;
	public final static int uikit_TS_1 = 2131166172;
	public final static int uikit_TS_2 = 2131166173;
	public final static int uikit_TS_3 = 2131166174;
	public final static int uikit_TS_4 = 2131166175;
	public final static int uikit_TS_5 = 2131166176;
	public final static int uikit_TS_6 = 2131166177;
	public final static int uikit_TS_7 = 2131166178;
}
