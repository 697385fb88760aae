package com.daldafen.lite.module.account;

/**
 * Holds the integer handles for layout resources, typically passed to inflation or setContentView.
 * Inflating with a handle that is absent from the packaged resources raises a not-found exception
 * at run time rather than at compile time.
 */
public final class R$layout
{
  /**
   * The abc_, design_, notification_ and select_dialog_ layouts are listed so this module can
   * refer to them through its own R class. Because the values are inlined like the other constants
   * here, the whole module must be rebuilt against the same resource set.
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
  public static final int ali_user_face_fragment = 2131492930;
  public static final int ali_user_register_region = 2131492931;
  public static final int ali_user_scan_fragment = 2131492932;
  public static final int ali_user_sso_guide_activity = 2131492933;
  public static final int aliuser_activity_container = 2131492977;
  public static final int aliuser_activity_frame_content = 2131492978;
  public static final int aliuser_activity_parent_default_content = 2131492979;
  public static final int aliuser_activity_verification = 2131492980;
  public static final int aliuser_activity_webview = 2131492981;
  public static final int aliuser_alert_confirm_dialog = 2131492982;
  public static final int aliuser_auth_fragment = 2131492983;
  public static final int aliuser_basewebview = 2131492984;
  public static final int aliuser_cbu_register_dialog = 2131492985;
  public static final int aliuser_contact_list_head = 2131492986;
  public static final int aliuser_fragment_bottom_menu = 2131492987;
  public static final int aliuser_fragment_check_auth = 2131492988;
  public static final int aliuser_fragment_mobile_login = 2131492989;
  public static final int aliuser_fragment_mobile_register = 2131492990;
  public static final int aliuser_fragment_num_auth_register = 2131492991;
  public static final int aliuser_fragment_register_sms_verification = 2131492992;
  public static final int aliuser_fragment_sns_choose = 2131492993;
  public static final int aliuser_fragment_user_login = 2131492994;
  public static final int aliuser_letter_popupwindow = 2131492995;
  public static final int aliuser_menu_item = 2131492996;
  public static final int aliuser_progress_dialog = 2131492997;
  public static final int aliuser_protocol = 2131492998;
  public static final int aliuser_region = 2131492999;
  public static final int aliuser_register_region_fragment = 2131493000;
  public static final int aliuser_toolbar = 2131493001;
  public static final int aliuser_transient_notification = 2131493002;
  public static final int cube_ptr_classic_default_footer = 2131493053;
  public static final int cube_ptr_classic_default_header = 2131493054;
  public static final int cube_ptr_simple_loading = 2131493055;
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
  public static final int layout_uni_error = 2131493203;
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
   * The daldafen layouts are looked up the same way as the aliuser ones. Choosing one handle or the
   * other at a call site is what picks which screen gets inflated.
   */
  public static final int daldafen_aliuser_fragment_mobile_login = 2131493416;
  public static final int daldafen_lite_fragment_user_login = 2131493417;
  /**
   * This layout pairs by name with the login_env array. The pairing is a naming convention only,
   * and nothing in this class enforces it.
   */
  public static final int daldafen_lite_login_dialog_switch_env = 2131493418;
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
  public static final int select_dialog_item_material = 2131493476;
  public static final int select_dialog_multichoice_material = 2131493477;
  public static final int select_dialog_singlechoice_material = 2131493478;
  public static final int support_simple_spinner_dropdown_item = 2131493512;
  public static final int tooltip = 2131493659;
  public static final int txp_login_bottom_area = 2131493774;
  public static final int user_login_fragment = 2131493820;
  public static final int user_scan_activity = 2131493821;
}
