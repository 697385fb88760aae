package com.taobao.uikit.extend;

/**
 * Android resource IDs for dimension values, one int constant per dimen resource visible to this
 * package. Each ID packs three fields: the top byte 0x7f marks the app's own package, the next
 * byte 0x07 is the resource type shared by every entry here, and the low 16 bits are the entry
 * index. For example, 0x7f07000c has package 0x7f, type 0x07 and entry 0x000c. The IDs must match
 * the compiled resource table shipped with the same build. Code that looks up a dimension should
 * pass these constants, never literal numbers, because the values can change whenever resources
 * are added or removed.
 */
public final class R$dimen
{

    /**
     * The entry indexes are ascending but have gaps, for example 0x000d jumps to 0x000f. The
     * missing indexes belong to dimensions that exist in the app's table but are not declared in
     * this class. Filling a gap here by hand would create an ID that points at some other resource
     * or at none.
     */
    public static final int abc_action_bar_content_inset_material = 0x7f07000c;
    public static final int abc_action_bar_content_inset_with_nav = 0x7f07000d;
    public static final int abc_action_bar_default_height_material = 0x7f07000f;
    public static final int abc_action_bar_default_padding_end_material = 0x7f070010;
    public static final int abc_action_bar_default_padding_start_material = 0x7f070011;
    public static final int abc_action_bar_elevation_material = 0x7f070012;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f070014;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f070015;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f070016;
    public static final int abc_action_bar_progress_bar_size = 0x7f070017;
    public static final int abc_action_bar_stacked_max_height = 0x7f070018;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f070019;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f07001b;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f07001e;
    public static final int abc_action_button_min_height_material = 0x7f070020;
    public static final int abc_action_button_min_width_material = 0x7f070022;
    public static final int abc_action_button_min_width_overflow_material = 0x7f070023;
    public static final int abc_alert_dialog_button_bar_height = 0x7f070024;
    public static final int abc_button_inset_horizontal_material = 0x7f070025;
    public static final int abc_button_inset_vertical_material = 0x7f070026;
    public static final int abc_button_padding_horizontal_material = 0x7f070027;
    public static final int abc_button_padding_vertical_material = 0x7f070028;
    public static final int abc_cascading_menus_min_smallest_width = 0x7f070029;
    public static final int abc_config_prefDialogWidth = 0x7f07002a;
    public static final int abc_control_corner_material = 0x7f07002b;
    public static final int abc_control_inset_material = 0x7f07002c;
    public static final int abc_control_padding_material = 0x7f07002d;
    public static final int abc_dialog_fixed_height_major = 0x7f07002e;
    public static final int abc_dialog_fixed_height_minor = 0x7f07002f;
    public static final int abc_dialog_fixed_width_major = 0x7f070030;
    public static final int abc_dialog_fixed_width_minor = 0x7f070031;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f070032;
    public static final int abc_dialog_list_padding_top_no_title = 0x7f070033;
    public static final int abc_dialog_min_width_major = 0x7f070034;
    public static final int abc_dialog_min_width_minor = 0x7f070035;
    public static final int abc_dialog_padding_material = 0x7f070036;
    public static final int abc_dialog_padding_top_material = 0x7f070037;
    public static final int abc_dialog_title_divider_material = 0x7f070038;
    /**
     * Not every entry is a size in pixels. Alpha dimensions like these are stored as dimen
     * resources, but they hold fractions. They should be read as floats from the resource, not as
     * a pixel size.
     */
    public static final int abc_disabled_alpha_material_dark = 0x7f070039;
    public static final int abc_disabled_alpha_material_light = 0x7f07003a;
    public static final int abc_dropdownitem_icon_width = 0x7f07003c;
    public static final int abc_dropdownitem_text_padding_left = 0x7f07003d;
    public static final int abc_dropdownitem_text_padding_right = 0x7f07003e;
    public static final int abc_edit_text_inset_bottom_material = 0x7f07003f;
    public static final int abc_edit_text_inset_horizontal_material = 0x7f070040;
    public static final int abc_edit_text_inset_top_material = 0x7f070041;
    public static final int abc_floating_window_z = 0x7f070042;
    public static final int abc_list_item_padding_horizontal_material = 0x7f070043;
    public static final int abc_panel_menu_list_width = 0x7f070046;
    public static final int abc_progress_bar_height_material = 0x7f070047;
    public static final int abc_search_view_preferred_height = 0x7f070048;
    public static final int abc_search_view_preferred_width = 0x7f070049;
    public static final int abc_seekbar_track_background_height_material = 0x7f07004a;
    public static final int abc_seekbar_track_progress_height_material = 0x7f07004b;
    public static final int abc_select_dialog_padding_start_material = 0x7f07004c;
    public static final int abc_switch_padding = 0x7f07004d;
    public static final int abc_text_size_body_1_material = 0x7f07004e;
    public static final int abc_text_size_body_2_material = 0x7f07004f;
    public static final int abc_text_size_button_material = 0x7f070050;
    public static final int abc_text_size_caption_material = 0x7f070051;
    public static final int abc_text_size_display_1_material = 0x7f070052;
    public static final int abc_text_size_display_2_material = 0x7f070053;
    public static final int abc_text_size_display_3_material = 0x7f070054;
    public static final int abc_text_size_display_4_material = 0x7f070055;
    public static final int abc_text_size_headline_material = 0x7f070056;
    public static final int abc_text_size_large_material = 0x7f070057;
    public static final int abc_text_size_medium_material = 0x7f070058;
    public static final int abc_text_size_menu_header_material = 0x7f070059;
    public static final int abc_text_size_menu_material = 0x7f07005a;
    public static final int abc_text_size_small_material = 0x7f07005b;
    public static final int abc_text_size_subhead_material = 0x7f07005c;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f07005d;
    public static final int abc_text_size_title_material = 0x7f07005e;
    public static final int abc_text_size_title_material_toolbar = 0x7f07005f;
    /**
     * Indexes jump from 0x005f to 0x00c8 here, and again later in the list. Dimensions from
     * libraries not referenced by this package fill those ranges. The IDs stay unique across the
     * whole app because all of them share one type table.
     */
    public static final int bs_grid_bottom_padding = 0x7f0700c8;
    public static final int bs_grid_left_padding = 0x7f0700c9;
    public static final int bs_grid_right_padding = 0x7f0700ca;
    public static final int bs_grid_top_padding = 0x7f0700cb;
    public static final int compat_button_inset_horizontal_material = 0x7f0700d7;
    public static final int compat_button_inset_vertical_material = 0x7f0700d8;
    public static final int compat_button_padding_horizontal_material = 0x7f0700d9;
    public static final int compat_button_padding_vertical_material = 0x7f0700da;
    public static final int compat_control_corner_material = 0x7f0700db;
    public static final int design_appbar_elevation = 0x7f070116;
    public static final int design_bottom_navigation_active_item_max_width = 0x7f070117;
    public static final int design_bottom_navigation_active_text_size = 0x7f070118;
    public static final int design_bottom_navigation_elevation = 0x7f070119;
    public static final int design_bottom_navigation_height = 0x7f07011a;
    public static final int design_bottom_navigation_item_max_width = 0x7f07011b;
    public static final int design_bottom_navigation_item_min_width = 0x7f07011c;
    public static final int design_bottom_navigation_margin = 0x7f07011d;
    public static final int design_bottom_navigation_shadow_height = 0x7f07011e;
    public static final int design_bottom_navigation_text_size = 0x7f07011f;
    public static final int design_bottom_sheet_modal_elevation = 0x7f070120;
    public static final int design_bottom_sheet_peek_height_min = 0x7f070121;
    public static final int design_fab_border_width = 0x7f070122;
    public static final int design_fab_elevation = 0x7f070123;
    public static final int design_fab_image_size = 0x7f070124;
    public static final int design_fab_size_mini = 0x7f070125;
    public static final int design_fab_size_normal = 0x7f070126;
    public static final int design_fab_translation_z_pressed = 0x7f070127;
    public static final int design_navigation_elevation = 0x7f070128;
    public static final int design_navigation_icon_padding = 0x7f070129;
    public static final int design_navigation_icon_size = 0x7f07012a;
    public static final int design_navigation_max_width = 0x7f07012b;
    public static final int design_navigation_padding_bottom = 0x7f07012c;
    public static final int design_navigation_separator_vertical_padding = 0x7f07012d;
    public static final int design_snackbar_action_inline_max_width = 0x7f07012e;
    public static final int design_snackbar_background_corner_radius = 0x7f07012f;
    public static final int design_snackbar_elevation = 0x7f070130;
    public static final int design_snackbar_extra_spacing_horizontal = 0x7f070131;
    public static final int design_snackbar_max_width = 0x7f070132;
    public static final int design_snackbar_min_width = 0x7f070133;
    public static final int design_snackbar_padding_horizontal = 0x7f070134;
    public static final int design_snackbar_padding_vertical = 0x7f070135;
    public static final int design_snackbar_padding_vertical_2lines = 0x7f070136;
    public static final int design_snackbar_text_size = 0x7f070137;
    public static final int design_tab_max_width = 0x7f070138;
    public static final int design_tab_scrollable_min_width = 0x7f070139;
    public static final int design_tab_text_size = 0x7f07013a;
    public static final int design_tab_text_size_2line = 0x7f07013b;
    public static final int disabled_alpha_material_dark = 0x7f07014c;
    public static final int disabled_alpha_material_light = 0x7f07014d;
    public static final int fastscroll_default_thickness = 0x7f07015a;
    public static final int fastscroll_margin = 0x7f07015b;
    public static final int fastscroll_minimum_range = 0x7f07015c;
    public static final int highlight_alpha_material_colored = 0x7f07016d;
    public static final int highlight_alpha_material_dark = 0x7f07016e;
    public static final int highlight_alpha_material_light = 0x7f07016f;
    public static final int hint_alpha_material_dark = 0x7f070170;
    public static final int hint_alpha_material_light = 0x7f070171;
    public static final int hint_pressed_alpha_material_dark = 0x7f070172;
    public static final int hint_pressed_alpha_material_light = 0x7f070173;
    /**
     * These are read as distances and speeds per frame or per second, scaled by screen density, so
     * the resolved number depends on the device's display metrics.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f070188;
    public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f070189;
    public static final int item_touch_helper_swipe_escape_velocity = 0x7f07018a;
    public static final int notification_action_icon_size = 0x7f07026c;
    public static final int notification_action_text_size = 0x7f07026d;
    public static final int notification_big_circle_margin = 0x7f07026e;
    public static final int notification_content_margin_start = 0x7f07026f;
    public static final int notification_large_icon_height = 0x7f070270;
    public static final int notification_large_icon_width = 0x7f070271;
    public static final int notification_main_column_padding_top = 0x7f070272;
    public static final int notification_media_narrow_margin = 0x7f070273;
    public static final int notification_right_icon_size = 0x7f070274;
    public static final int notification_right_side_padding_top = 0x7f070275;
    public static final int notification_small_icon_background_padding = 0x7f070276;
    public static final int notification_small_icon_size_as_large = 0x7f070277;
    public static final int notification_subtext_size = 0x7f070278;
    public static final int notification_top_pad = 0x7f070279;
    public static final int notification_top_pad_large_text = 0x7f07027a;
    public static final int tooltip_corner_radius = 0x7f07033c;
    public static final int tooltip_horizontal_padding = 0x7f07033d;
    public static final int tooltip_margin = 0x7f07033e;
    public static final int tooltip_precise_anchor_extra_offset = 0x7f07033f;
    public static final int tooltip_precise_anchor_threshold = 0x7f070340;
    public static final int tooltip_vertical_padding = 0x7f070341;
    public static final int tooltip_y_offset_non_touch = 0x7f070342;
    public static final int tooltip_y_offset_touch = 0x7f070343;
    /**
     * The uik_ entries are this UI kit's own dimensions. The library constants above them are
     * declared here only so that code in this package can refer to them through its own R class.
     */
    public static final int uik_choice_height = 0x7f070373;
    public static final int uik_choice_padding = 0x7f070374;
    public static final int uik_choice_text_size = 0x7f070375;
    public static final int uik_choice_width = 0x7f070376;
    public static final int uik_divider_height = 0x7f070377;
    public static final int uik_errorButtonHeight = 0x7f070378;
    public static final int uik_errorButtonMargin = 0x7f070379;
    public static final int uik_errorButtonRadius = 0x7f07037a;
    public static final int uik_errorButtonStroke = 0x7f07037b;
    public static final int uik_errorButtonTextSize = 0x7f07037c;
    public static final int uik_errorButtonWidth = 0x7f07037d;
    public static final int uik_errorIconFontSize = 0x7f07037e;
    public static final int uik_errorIconMarginBottom = 0x7f07037f;
    public static final int uik_errorIconMarginTop = 0x7f070380;
    public static final int uik_errorIconSize = 0x7f070381;
    public static final int uik_errorSubTitleHeight = 0x7f070382;
    /**
     * The spelling of this name is part of the generated identifier and matches the resource name.
     * Renaming the constant without renaming the resource would break the lookup.
     */
    public static final int uik_errorSubTitleSzie = 0x7f070383;
    public static final int uik_errorTextMarginBottom = 0x7f070384;
    public static final int uik_errorTitleHeight = 0x7f070385;
    public static final int uik_errorTitleSize = 0x7f070386;
    public static final int uik_immersive_action_bar_height = 0x7f070387;
    public static final int uik_mdActionCornerRadius = 0x7f070388;
    public static final int uik_mdBgCornerRadius = 0x7f070389;
    public static final int uik_mdBttonFrameVerticalPadding = 0x7f07038a;
    public static final int uik_mdButtonHeight = 0x7f07038b;
    public static final int uik_mdButtonInsetHorizontal = 0x7f07038c;
    public static final int uik_mdButtonInsetVertical = 0x7f07038d;
    public static final int uik_mdButtonMinWidth = 0x7f07038e;
    public static final int uik_mdButtonPaddingFrameSide = 0x7f07038f;
    public static final int uik_mdButtonPaddingHorizontal = 0x7f070390;
    public static final int uik_mdButtonPaddingHorizontalInternalexternal = 0x7f070391;
    public static final int uik_mdButtonPaddingVertical = 0x7f070392;
    public static final int uik_mdButtonTextPaddingHorizontal = 0x7f070393;
    public static final int uik_mdButtonTextSize = 0x7f070394;
    public static final int uik_mdCardMarginBottom = 0x7f070395;
    public static final int uik_mdCloseBtnSize = 0x7f070396;
    public static final int uik_mdContentPaddingBottom = 0x7f070397;
    public static final int uik_mdContentPaddingTop = 0x7f070398;
    public static final int uik_mdContentTextSize = 0x7f070399;
    public static final int uik_mdDialogFrameMargin = 0x7f07039a;
    public static final int uik_mdDividerHeight = 0x7f07039b;
    public static final int uik_mdIconMargin = 0x7f07039c;
    public static final int uik_mdIconMaxSize = 0x7f07039d;
    public static final int uik_mdListItemControlMargin = 0x7f07039e;
    public static final int uik_mdListItemHeight = 0x7f07039f;
    public static final int uik_mdListItemMarginLeft = 0x7f0703a0;
    public static final int uik_mdListItemTextSize = 0x7f0703a1;
    public static final int uik_mdListItemVerticalMargin = 0x7f0703a2;
    public static final int uik_mdListItemVerticalMarginChoice = 0x7f0703a3;
    public static final int uik_mdMaxBoundedHeight = 0x7f0703a4;
    public static final int uik_mdMaxCardHeight = 0x7f0703a5;
    public static final int uik_mdMaxCardWidth = 0x7f0703a6;
    public static final int uik_mdNeutralButtonMargin = 0x7f0703a7;
    public static final int uik_mdSimpleItemHeight = 0x7f0703a8;
    public static final int uik_mdSimpleListIcon = 0x7f0703a9;
    public static final int uik_mdSimpleListIconMargin = 0x7f0703aa;
    public static final int uik_mdSimpleListTextSize = 0x7f0703ab;
    public static final int uik_mdTitleFrameMarginBottom = 0x7f0703ac;
    public static final int uik_mdTitleFrameMarginBottomLess = 0x7f0703ad;
    public static final int uik_mdTitleTextSize = 0x7f0703ae;
    public static final int uik_mdTitleVerticalPadding = 0x7f0703af;
    public static final int uik_progressBarMarginBottom = 0x7f0703b4;
    public static final int uik_progressBarMarginTop = 0x7f0703b5;
    public static final int uik_progressSize = 0x7f0703b6;
    public static final int uik_progressTextSize = 0x7f0703b7;
    public static final int uik_progress_light_height = 0x7f0703b8;
    public static final int uik_progress_light_width = 0x7f0703b9;
    public static final int uik_refresh_default_header_height = 0x7f0703cc;
    public static final int uik_refresh_footer_height = 0x7f0703cd;
    public static final int uik_refresh_footer_max_height = 0x7f0703ce;
    public static final int uik_refresh_header_height = 0x7f0703cf;
    public static final int uik_refresh_second_floor_gap = 0x7f0703d0;
    public static final int uik_ringSize = 0x7f0703d1;
    public static final int uik_ringWidth = 0x7f0703d2;
    public static final int uik_spacing_1 = 0x7f0703d3;
    public static final int uik_spacing_2 = 0x7f0703d4;
    public static final int uik_spacing_3 = 0x7f0703d5;
    public static final int uik_spacing_4 = 0x7f0703d6;
    public static final int uik_spacing_5 = 0x7f0703d7;
    public static final int uik_toastHeight = 0x7f0703d8;
    public static final int uik_toastPadding = 0x7f0703d9;
    public static final int uik_toastRadius = 0x7f0703da;
    /**
     * These indexes run contiguously from 0x03db to 0x03e2, but nothing in this class guarantees
     * that. Code that indexes into them by adding an offset to uikit_TS_0 would depend on the
     * order the resource compiler happened to assign, and it should use each named constant
     * instead.
     */
    public static final int uikit_TS_0 = 0x7f0703db;
    public static final int uikit_TS_1 = 0x7f0703dc;
    public static final int uikit_TS_2 = 0x7f0703dd;
    public static final int uikit_TS_3 = 0x7f0703de;
    public static final int uikit_TS_4 = 0x7f0703df;
    public static final int uikit_TS_5 = 0x7f0703e0;
    public static final int uikit_TS_6 = 0x7f0703e1;
    public static final int uikit_TS_7 = 0x7f0703e2;

    /**
     * The class holds only static constants. This constructor has no body and creates no state, so
     * instances serve no purpose.
     */
    public R$dimen()
    {
    }
}
