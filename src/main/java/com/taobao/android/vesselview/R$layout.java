package com.taobao.android.vesselview;

/**
 * Resource IDs for layouts, in the same packed form as the view ids but with type byte 0x0C. For
 * example, 2131492864 is 0x7F0C0000: package 0x7F, type 0x0C, entry 0. Each value must equal the
 * table entry for its layout name.
 */
public final class R$layout {
   /**
    * This is entry 0 of the layout type. The entries that follow rise with the names, with gaps
    * where layouts outside this list sit.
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
   public static final int abc_dialog_title_material = 2131492876;
   public static final int abc_expanded_menu_layout = 2131492877;
   public static final int abc_list_menu_item_checkbox = 2131492878;
   public static final int abc_list_menu_item_icon = 2131492879;
   public static final int abc_list_menu_item_layout = 2131492880;
   public static final int abc_list_menu_item_radio = 2131492881;
   public static final int abc_popup_menu_item_layout = 2131492883;
   public static final int abc_screen_content_include = 2131492884;
   public static final int abc_screen_simple = 2131492885;
   public static final int abc_screen_simple_overlay_action_mode = 2131492886;
   public static final int abc_screen_toolbar = 2131492887;
   public static final int abc_search_dropdown_item_icons_2line = 2131492888;
   public static final int abc_search_view = 2131492889;
   public static final int abc_select_dialog_material = 2131492890;
   public static final int activity_main = 2131492911;
   public static final int banner_item = 2131493016;
   public static final int barrier_detail_main = 2131493021;
   public static final int console_choose_log_tag = 2131493037;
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
   public static final int detention_result_listunit_layout = 2131493078;
   public static final int detention_result_view = 2131493079;
   public static final int empty_bg_layout = 2131493083;
   public static final int fragment_navigation_bar = 2131493108;
   public static final int gallary_viewpage = 2131493115;
   public static final int limit_11_view = 2131493204;
   public static final int limit_default_view = 2131493205;
   public static final int list_item_bundle_list = 2131493206;
   public static final int loading_mask_layout = 2131493207;
   public static final int loading_mask_layout_transparent = 2131493208;
   /**
    * This is a blank final, so it is not inlined into callers and not usable as a constant
    * expression. The static block gives it its value at class initialization.
    */
   public static final int mask_view_no_data;
   public static final int notification_media_action = 2131493324;
   public static final int notification_media_cancel_action = 2131493325;
   public static final int notification_template_big_media = 2131493326;
   public static final int notification_template_big_media_narrow = 2131493328;
   public static final int notification_template_media = 2131493333;
   public static final int notification_template_part_chronometer = 2131493335;
   public static final int notification_template_part_time = 2131493336;
   public static final int search_layout_fragment = 2131493474;
   public static final int select_dialog_item_material = 2131493476;
   public static final int select_dialog_multichoice_material = 2131493477;
   public static final int select_dialog_singlechoice_material = 2131493478;
   public static final int support_simple_spinner_dropdown_item = 2131493512;
   public static final int tb_copy_guide_dialog = 2131493652;
   public static final int tb_dialog_frame = 2131493653;
   public static final int tb_dialog_item = 2131493654;
   public static final int tb_dialog_list_item_single_choice = 2131493655;
   public static final int tb_dialog_list_item_single_choice_cancel_order = 2131493656;
   public static final int tb_dialog_progress = 2131493657;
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
   public static final int uik_toast = 2131493806;
   public static final int uik_zoom_page_item = 2131493807;
   /**
    * This is blank final; the static block below sets it. Reads of it run the static initializer
    * first if the class is not yet loaded.
    */
   public static final int vessel_panel;
   public static final int vessel_weex_root_layout = 2131493823;
   public static final int wvfragementcontainer = 2131493883;

   static {
      // This assigns each blank final once, as required for static finals. 2131493221 is
      // 0x7F0C0165, and 2131493822 is 0x7F0C03BE, the entry just before vessel_weex_root_layout
      // (0x7F0C03BF).
      mask_view_no_data = 2131493221;
      vessel_panel = 2131493822;
   }
}
