package com.taobao.uikit.actionbar;

/**
 * Each constant is an Android layout resource id, passed to calls such as LayoutInflater.inflate
 * or setContentView. The numbers must match the resource table packaged with the app. A value
 * edited here, and not in that table, inflates the wrong layout or throws
 * Resources.NotFoundException at runtime. Regenerate the ids from the resources rather than
 * changing them by hand.
 */
public final class R$layout {
	/**
	 * The fields are public static final ints, so javac copies each value into the classes that
	 * read it. After the ids change, code compiled against old values keeps the old numbers until
	 * it is recompiled. That mismatch shows up as wrong layouts, not compile errors.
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
	 * Ids are unique within the layout type but not contiguous across name groups. Do not assume
	 * that adding one to an id yields a neighbouring layout, or that a range between two ids holds
	 * only one prefix.
	 */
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
	/**
	 * The select_dialog and support layouts sit in the same id space as the uik layouts and must
	 * not share a value with them. Duplicate ids would make two names inflate the same file.
	 */
	public static final int select_dialog_item_material = 2131493476;
	public static final int select_dialog_multichoice_material = 2131493477;
	public static final int select_dialog_singlechoice_material = 2131493478;
	public static final int support_simple_spinner_dropdown_item = 2131493512;
	public static final int tooltip = 2131493659;
	public static final int uik_banner = 2131493776;
	public static final int uik_choice_divider = 2131493777;
	public static final int uik_circular_progress = 2131493778;
	public static final int uik_error = 2131493779;
	public static final int uik_error_button = 2131493780;
	public static final int uik_grid_base_item = 2131493781;
	public static final int uik_image_save_choice = 2131493782;
	public static final int uik_image_save_dialog = 2131493783;
	public static final int uik_imageviewer_dialog = 2131493784;
	/**
	 * Field order here does not follow id order: this id is one above uik_list_base_item on the
	 * next line. Code should look layouts up by name, never by position or sort order.
	 */
	public static final int uik_lite_program_item = 2131493786;
	public static final int uik_list_base_item = 2131493785;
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
}
