package com.daldafen.lite.module.biz.homepage;

/**
 * Integer IDs of color resources for this module. A value is a lookup key, not an ARGB color, so
 * resolve it through the Android resource APIs, for example Resources.getColor or
 * ContextCompat.getColor, before drawing with it. Passing one of these ints straight to a paint or
 * a setTextColor call gives a meaningless color.
 */
public final class R$color {
    /**
     * Java names are case sensitive, so this lowercase a and the uppercase A further down are
     * separate fields with different IDs. The same holds for b, c, d and e against their
     * capitalized forms. Renaming either one can silently retarget callers.
     */
    public static final int a = 2131099746;
    public static final int a_line = 2131099747;
    public static final int abc_ab_background_dark = 2131099748;
    /**
     * Constant fields such as this one are inlined into callers at compile time. If an ID here
     * changes, every class that reads it must be recompiled, or it keeps using the old number. The
     * field transparent is the exception, since it is set in the static block.
     */
    public static final int abc_ab_background_normal = 2131099749;
    public static final int abc_action_bar_bottom_divider_color = 2131099750;
    /**
     * Names ending in dark and light come in pairs with adjacent IDs, the dark one first. Code
     * that picks a variant should still name the field it wants rather than add one to the dark
     * ID, because the pairing is not guaranteed across the whole class.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099751;
    public static final int abc_background_cache_hint_selector_material_light = 2131099752;
    public static final int abc_btn_colored_borderless_text_material = 2131099753;
    public static final int abc_btn_colored_text_material = 2131099754;
    public static final int abc_color_highlight_material = 2131099755;
    public static final int abc_default_dark = 2131099756;
    public static final int abc_default_normal = 2131099757;
    public static final int abc_hint_foreground_material_dark = 2131099758;
    public static final int abc_hint_foreground_material_light = 2131099759;
    public static final int abc_input_method_navigation_guard = 2131099760;
    public static final int abc_primary_text_disable_only_material_dark = 2131099761;
    public static final int abc_primary_text_disable_only_material_light = 2131099762;
    public static final int abc_primary_text_material_dark = 2131099763;
    public static final int abc_primary_text_material_light = 2131099764;
    public static final int abc_search_url_text = 2131099765;
    public static final int abc_search_url_text_normal = 2131099766;
    public static final int abc_search_url_text_pressed = 2131099767;
    public static final int abc_search_url_text_selected = 2131099768;
    public static final int abc_secondary_text_material_dark = 2131099769;
    public static final int abc_secondary_text_material_light = 2131099770;
    public static final int abc_subtitle_color = 2131099771;
    public static final int abc_subtitle_dark = 2131099772;
    public static final int abc_subtitle_normal = 2131099773;
    public static final int abc_tint_btn_checkable = 2131099774;
    public static final int abc_tint_default = 2131099775;
    public static final int abc_tint_edittext = 2131099776;
    public static final int abc_tint_seek_thumb = 2131099777;
    public static final int abc_tint_spinner = 2131099778;
    public static final int abc_tint_switch_track = 2131099779;
    public static final int abc_title_color = 2131099780;
    public static final int abc_title_dark = 2131099781;
    public static final int abc_title_normal = 2131099782;
    public static final int accent_material_dark = 2131099783;
    public static final int accent_material_light = 2131099784;
    /**
     * From here to WillBegin the IDs are lower than those of the a through accent entries above.
     * Declaration order does not follow numeric order, so never take the first or last field as
     * the bounds of the ID range.
     */
    public static final int A = 2131099648;
    public static final int A_orange = 2131099649;
    public static final int B = 2131099651;
    public static final int B_A = 2131099652;
    public static final int B_B = 2131099653;
    public static final int B_C = 2131099654;
    public static final int B_D = 2131099655;
    public static final int B_E = 2131099656;
    public static final int B_F = 2131099657;
    public static final int B_G = 2131099658;
    public static final int B_H = 2131099659;
    public static final int B_black = 2131099660;
    public static final int B_black_30 = 2131099661;
    public static final int B_black_50 = 2131099662;
    public static final int B_black_85 = 2131099663;
    public static final int B_black_light_detail_card = 2131099664;
    public static final int B_black_light_mjsname = 2131099665;
    public static final int B_black_light_mjstxt = 2131099666;
    public static final int B_black_light_skutitle = 2131099667;
    public static final int B_black_prop_value = 2131099668;
    public static final int Begin = 2131099669;
    public static final int C = 2131099670;
    public static final int C1 = 2131099671;
    public static final int C2 = 2131099672;
    public static final int C3 = 2131099673;
    public static final int C4 = 2131099674;
    public static final int C_white = 2131099675;
    public static final int C_white_20 = 2131099676;
    public static final int C_white_70 = 2131099677;
    public static final int C_white_90 = 2131099678;
    public static final int D = 2131099679;
    public static final int D_black_light_1 = 2131099680;
    public static final int D_half_black_light_1 = 2131099681;
    public static final int E = 2131099682;
    public static final int E_30 = 2131099683;
    public static final int E_black_light_3 = 2131099684;
    public static final int F = 2131099685;
    public static final int F_A = 2131099686;
    public static final int F_B = 2131099687;
    public static final int F_C = 2131099688;
    public static final int F_D = 2131099689;
    public static final int F_E = 2131099690;
    public static final int F_F = 2131099691;
    public static final int F_G = 2131099692;
    public static final int F_Ga = 2131099693;
    public static final int F_H = 2131099694;
    public static final int F_I = 2131099695;
    public static final int F_J = 2131099696;
    public static final int F_K = 2131099697;
    public static final int F_L = 2131099698;
    public static final int F_M = 2131099699;
    public static final int F_black_light_4 = 2131099700;
    public static final int F_black_light_5 = 2131099701;
    public static final int G = 2131099702;
    public static final int G_black_light_30 = 2131099703;
    public static final int G_black_light_5 = 2131099704;
    public static final int Ga = 2131099705;
    public static final int H = 2131099706;
    public static final int H_orange_light_1 = 2131099707;
    public static final int I = 2131099708;
    public static final int I_green = 2131099709;
    public static final int J = 2131099710;
    public static final int J_half_orange_light_2 = 2131099711;
    public static final int J_orange_light_2 = 2131099712;
    public static final int K = 2131099713;
    public static final int K_black_light_6 = 2131099714;
    public static final int Ka = 2131099715;
    public static final int Kb = 2131099716;
    public static final int L = 2131099717;
    public static final int L_A = 2131099718;
    public static final int L_B = 2131099719;
    public static final int L_C = 2131099720;
    public static final int L_D = 2131099721;
    public static final int L_E = 2131099722;
    public static final int L_F = 2131099723;
    public static final int L_black_light_2 = 2131099724;
    public static final int M = 2131099725;
    public static final int M_orange_light_3 = 2131099726;
    public static final int N = 2131099727;
    public static final int N_blue = 2131099728;
    public static final int NoChance = 2131099729;
    public static final int O = 2131099730;
    public static final int O_black_light_7 = 2131099731;
    public static final int O_orange_light = 2131099732;
    public static final int P = 2131099733;
    public static final int P_black_light_8 = 2131099734;
    public static final int Q = 2131099735;
    public static final int Q_black_light_9 = 2131099736;
    public static final int R = 2131099737;
    public static final int R_black_light_10 = 2131099738;
    public static final int S = 2131099739;
    public static final int S_black_light_11 = 2131099740;
    /**
     * Mixed-case names such as ScheduleOrder, WillBegin, Begin, NoChance and hasChance are kept as
     * declared. Java lookups by reflection or by string must use exactly this spelling and case.
     */
    public static final int ScheduleOrder = 2131099741;
    public static final int T = 2131099742;
    public static final int T_black_light_12 = 2131099743;
    public static final int U = 2131099744;
    public static final int WillBegin = 2131099745;
    /**
     * The ID jumps here from the one on accent_material_light. The numbering has gaps in many
     * places, so never find a neighbouring color by adding or subtracting from an ID. Always refer
     * to the named field.
     */
    public static final int action_dot_num_bg_color = 2131099793;
    public static final int action_dot_num_line_color = 2131099794;
    public static final int action_icon_bg_color = 2131099795;
    public static final int action_num_color = 2131099796;
    public static final int actionbar_home_text_color = 2131099797;
    public static final int actionbar_title = 2131099798;
    /**
     * Names sharing a prefix, such as aliuser, uik, wml or qui, are not contiguous in ID either.
     * Look at aliuser_color_ccc and aliuser_color_delete_dialog: their IDs are three apart.
     * Iterating by offset from the first member of a group would reach IDs outside it.
     */
    public static final int aliuser_account_list_divider = 2131099817;
    public static final int aliuser_account_list_title_bar_color = 2131099818;
    public static final int aliuser_account_multi_sub_title_gray = 2131099819;
    public static final int aliuser_bg_color = 2131099820;
    public static final int aliuser_bg_transparent = 2131099821;
    public static final int aliuser_cancel_red = 2131099822;
    public static final int aliuser_color333 = 2131099823;
    public static final int aliuser_color444 = 2131099824;
    public static final int aliuser_color444_alpha = 2131099825;
    public static final int aliuser_color444_alpha_20 = 2131099826;
    public static final int aliuser_color_black = 2131099827;
    public static final int aliuser_color_ccc = 2131099828;
    public static final int aliuser_color_delete_dialog = 2131099831;
    public static final int aliuser_color_gray = 2131099832;
    public static final int aliuser_color_hint_gray = 2131099833;
    public static final int aliuser_color_input_gray = 2131099834;
    public static final int aliuser_color_light_gray = 2131099835;
    public static final int aliuser_color_lightest_gray = 2131099836;
    public static final int aliuser_color_orange = 2131099837;
    public static final int aliuser_color_orange_alpha = 2131099838;
    public static final int aliuser_color_orange_alpha_20 = 2131099839;
    public static final int aliuser_color_orange_left = 2131099840;
    public static final int aliuser_color_orange_left_press = 2131099841;
    public static final int aliuser_color_orange_right = 2131099842;
    public static final int aliuser_color_orange_right_press = 2131099843;
    public static final int aliuser_color_red = 2131099844;
    public static final int aliuser_color_taobao = 2131099845;
    public static final int aliuser_color_white = 2131099846;
    public static final int aliuser_color_white_alpha = 2131099847;
    public static final int aliuser_color_white_alpha_20 = 2131099848;
    public static final int aliuser_contact_click_color = 2131099849;
    public static final int aliuser_contact_default_item_color = 2131099850;
    public static final int aliuser_default_bg = 2131099851;
    public static final int aliuser_default_text_color = 2131099852;
    public static final int aliuser_dot_orange = 2131099853;
    public static final int aliuser_global_background = 2131099857;
    public static final int aliuser_list_line_color = 2131099858;
    public static final int aliuser_login_button_text_color = 2131099859;
    public static final int aliuser_region_bg_color = 2131099860;
    public static final int aliuser_selected_country_color = 2131099861;
    public static final int aliuser_text_light_gray = 2131099866;
    public static final int all9 = 2131099901;
    public static final int appcompat_default_icon = 2131099909;
    public static final int avsdk_progress = 2131099910;
    public static final int avsdk_white = 2131099911;
    public static final int avsdk_white_a = 2131099912;
    public static final int avsdk_white_b = 2131099913;
    public static final int b = 2131099914;
    public static final int background_floating_material_dark = 2131099915;
    public static final int background_floating_material_light = 2131099916;
    public static final int background_material_dark = 2131099917;
    public static final int background_material_light = 2131099918;
    public static final int bg_child_cell = 2131099927;
    public static final int bg_label = 2131099928;
    public static final int big_A = 2131099931;
    public static final int big_B = 2131099932;
    public static final int big_C = 2131099933;
    public static final int big_D = 2131099934;
    public static final int big_E = 2131099935;
    public static final int big_E_20 = 2131099936;
    public static final int big_F = 2131099937;
    public static final int big_F_50 = 2131099938;
    public static final int big_G = 2131099939;
    public static final int big_H = 2131099940;
    public static final int big_I = 2131099941;
    public static final int big_J = 2131099942;
    public static final int big_K = 2131099943;
    public static final int big_L = 2131099944;
    public static final int black = 2131099945;
    public static final int blue = 2131099946;
    public static final int blue_m = 2131099947;
    public static final int bright_foreground_disabled_material_dark = 2131099948;
    public static final int bright_foreground_disabled_material_light = 2131099949;
    public static final int bright_foreground_inverse_material_dark = 2131099950;
    public static final int bright_foreground_inverse_material_light = 2131099951;
    public static final int bright_foreground_material_dark = 2131099952;
    public static final int bright_foreground_material_light = 2131099953;
    public static final int browser_activity_bg = 2131099954;
    public static final int browser_text_link_color = 2131099955;
    public static final int bs_dark_divider_color = 2131099956;
    public static final int bs_divider_color = 2131099957;
    public static final int button_material_dark = 2131099959;
    public static final int button_material_light = 2131099960;
    public static final int button_red = 2131099961;
    public static final int c = 2131099962;
    public static final int c2_color = 2131099963;
    public static final int c_line = 2131099964;
    public static final int cardview_dark_background = 2131099967;
    public static final int cardview_light_background = 2131099968;
    public static final int cardview_shadow_end_color = 2131099969;
    public static final int cardview_shadow_start_color = 2131099970;
    public static final int cart_activity_bg = 2131099971;
    public static final int cart_goods_color = 2131099972;
    public static final int cart_group_color = 2131099973;
    public static final int cart_orderqueue_entrance_bg = 2131099974;
    public static final int cart_orderqueue_entrance_pressed_bg = 2131099975;
    public static final int cash_default_text_color = 2131099976;
    public static final int cash_lightest_gray = 2131099977;
    public static final int cash_white = 2131099978;
    public static final int category_tab_color = 2131099980;
    public static final int colorAccent = 2131099986;
    public static final int colorPrimary = 2131099987;
    public static final int colorPrimaryDark = 2131099988;
    public static final int console_container_background = 2131099989;
    public static final int console_toggle_button_background = 2131099990;
    public static final int context_menu_divider = 2131099994;
    public static final int count_down_bg_color = 2131099995;
    public static final int coupon_tab_indicator_text_color_selector = 2131099996;
    public static final int cp_match_award_cancel_bg = 2131099997;
    public static final int cp_match_award_cancel_text = 2131099998;
    public static final int cp_match_award_draw_bg = 2131099999;
    public static final int cp_match_award_draw_text = 2131100000;
    public static final int cp_match_award_lose_bg = 2131100001;
    public static final int cp_match_award_lose_text = 2131100002;
    public static final int cp_match_award_win_bg = 2131100003;
    public static final int cp_match_award_win_text = 2131100004;
    public static final int cycle_text_color = 2131100016;
    public static final int d = 2131100017;
    public static final int dark_grey = 2131100018;
    public static final int dark_yellow = 2131100019;
    public static final int ddt_red = 2131100020;
    public static final int default_circle_indicator_fill_color = 2131100022;
    public static final int default_circle_indicator_page_color = 2131100024;
    public static final int default_circle_indicator_stroke_color = 2131100026;
    public static final int default_line_indicator_selected_color = 2131100030;
    public static final int default_line_indicator_unselected_color = 2131100031;
    public static final int default_remote_debug_modal_bg_color = 2131100032;
    public static final int default_title_indicator_footer_color = 2131100035;
    public static final int default_title_indicator_selected_color = 2131100036;
    public static final int default_title_indicator_text_color = 2131100037;
    public static final int default_trace_debug_modal_bg_color = 2131100038;
    public static final int default_underline_indicator_selected_color = 2131100039;
    public static final int design_bottom_navigation_shadow_color = 2131100040;
    public static final int design_error = 2131100041;
    public static final int design_fab_shadow_end_color = 2131100042;
    public static final int design_fab_shadow_mid_color = 2131100043;
    public static final int design_fab_shadow_start_color = 2131100044;
    public static final int design_fab_stroke_end_inner_color = 2131100045;
    public static final int design_fab_stroke_end_outer_color = 2131100046;
    public static final int design_fab_stroke_top_inner_color = 2131100047;
    public static final int design_fab_stroke_top_outer_color = 2131100048;
    public static final int design_snackbar_background_color = 2131100049;
    public static final int design_tint_password_toggle = 2131100050;
    public static final int detail_background = 2131100051;
    public static final int detail_tab_line = 2131100052;
    public static final int dialog_new_folder_background = 2131100053;
    public static final int dim_foreground_disabled_material_dark = 2131100054;
    public static final int dim_foreground_disabled_material_light = 2131100055;
    public static final int dim_foreground_material_dark = 2131100056;
    public static final int dim_foreground_material_light = 2131100057;
    public static final int divider = 2131100058;
    public static final int divider_backgroud = 2131100059;
    public static final int double11_actionbar_bg = 2131100061;
    public static final int double11_default_icon = 2131100062;
    public static final int double11_msg_background = 2131100063;
    public static final int double11_msg_border = 2131100064;
    public static final int double11_msg_num = 2131100065;
    public static final int e = 2131100066;
    public static final int e_line = 2131100067;
    /**
     * Names such as eeeeee and f0f0f0 are identifiers only. The int is a resource ID like every
     * other field here, not the hex color its name spells, so parsing the name or the value as a
     * color would be wrong.
     */
    public static final int eeeeee = 2131100068;
    public static final int error_color_material = 2131100069;
    public static final int f0f0f0 = 2131100081;
    public static final int favorite_activity_bg = 2131100082;
    public static final int fix_text_link_color = 2131100083;
    public static final int foreground_material_dark = 2131100084;
    public static final int foreground_material_light = 2131100085;
    public static final int french_grey = 2131100086;
    public static final int fresh_blue = 2131100087;
    public static final int friend_list_line = 2131100088;
    public static final int global_background = 2131100101;
    public static final int global_text_grey_black_selector = 2131100102;
    public static final int global_text_grey_white_selector = 2131100103;
    public static final int global_text_tag_selector = 2131100104;
    public static final int global_text_white_grey_selector = 2131100105;
    public static final int gold = 2131100106;
    public static final int goldicon_result_bg_color = 2131100107;
    public static final int gray = 2131100110;
    public static final int green = 2131100112;
    public static final int grey_ten_percent = 2131100114;
    public static final int group_page_background = 2131100115;
    public static final int guide_bg_color0 = 2131100116;
    public static final int guide_bg_color1 = 2131100117;
    public static final int guide_bg_color2 = 2131100118;
    public static final int guide_bg_color3 = 2131100119;
    public static final int guide_bg_color4 = 2131100120;
    public static final int guide_bg_color5 = 2131100121;
    public static final int guide_bg_color6 = 2131100122;
    public static final int guide_bg_color7 = 2131100123;
    public static final int guide_bg_color8 = 2131100124;
    public static final int half_transparent = 2131100127;
    public static final int hasChance = 2131100128;
    public static final int highlighted_text_material_dark = 2131100129;
    public static final int highlighted_text_material_light = 2131100130;
    public static final int home_weitao_card_page_gray_bg = 2131100131;
    public static final int home_weitao_card_page_item_title = 2131100132;
    public static final int homepage_bg = 2131100133;
    public static final int hotflight_highlight = 2131100134;
    public static final int index_item_bg_1 = 2131100136;
    public static final int index_item_bg_2 = 2131100137;
    public static final int index_item_bg_3 = 2131100138;
    public static final int index_item_shadow = 2131100139;
    public static final int jae_popup_background = 2131100149;
    public static final int juTabTxtSelected = 2131100150;
    public static final int juTabTxtUnSelected = 2131100151;
    public static final int ju_cantuan_bg = 2131100152;
    public static final int lifeSortCategoryUnSelected = 2131100159;
    public static final int lifeSortTabSelected = 2131100160;
    public static final int lifeSortTabUnSelected = 2131100161;
    public static final int lifeSortTabbgUnSelected = 2131100162;
    public static final int lifecircle_transparent = 2131100163;
    public static final int light_gray = 2131100164;
    public static final int light_transparent = 2131100165;
    public static final int lightgray = 2131100166;
    public static final int limit_refresh_enable_bg = 2131100167;
    public static final int limit_text_color = 2131100168;
    public static final int logistic_hightlight_textColor = 2131100170;
    public static final int material_blue_grey_800 = 2131100172;
    public static final int material_blue_grey_900 = 2131100173;
    public static final int material_blue_grey_950 = 2131100174;
    public static final int material_deep_teal_200 = 2131100175;
    public static final int material_deep_teal_500 = 2131100176;
    public static final int material_grey_100 = 2131100177;
    public static final int material_grey_300 = 2131100178;
    public static final int material_grey_50 = 2131100179;
    public static final int material_grey_600 = 2131100180;
    public static final int material_grey_800 = 2131100181;
    public static final int material_grey_850 = 2131100182;
    public static final int material_grey_900 = 2131100183;
    public static final int message_icon_dark = 2131100187;
    public static final int message_icon_normal = 2131100188;
    public static final int message_tip_bg_dark = 2131100189;
    public static final int message_tip_bg_normal = 2131100190;
    public static final int message_tip_line_dark = 2131100191;
    public static final int message_tip_line_normal = 2131100192;
    public static final int message_tip_num_dark = 2131100193;
    public static final int message_tip_num_normal = 2131100194;
    public static final int mini_app_color = 2131100195;
    public static final int mini_app_red_color = 2131100196;
    public static final int mini_app_white_color = 2131100197;
    public static final int mini_translucent_bg = 2131100198;
    public static final int msg_accent = 2131100302;
    public static final int msg_bg = 2131100303;
    public static final int msg_nav_bar = 2131100307;
    public static final int msg_primary = 2131100308;
    public static final int msg_primary_dark = 2131100309;
    public static final int msg_status_bar = 2131100310;
    public static final int mytaobao_numtext_foreground = 2131100312;
    public static final int notification_action_color_filter = 2131100314;
    public static final int notification_icon_bg_color = 2131100315;
    public static final int notification_material_background_media_default_color = 2131100316;
    public static final int notify_dialog_backgroud = 2131100317;
    public static final int orange = 2131100320;
    public static final int order_list_guide_tip_bg = 2131100321;
    public static final int orderlistitem_tab = 2131100322;
    public static final int orderqueue_topay_entrance_bg = 2131100323;
    public static final int orderqueue_topay_entrance_pressed_bg = 2131100324;
    public static final int percent_bar_bg = 2131100326;
    public static final int percent_bar_txt_col_cur = 2131100327;
    public static final int percent_bar_txt_col_mention = 2131100328;
    public static final int percent_bar_txt_col_out = 2131100329;
    public static final int pissarro_album_ensure_selector = 2131100330;
    public static final int pissarro_album_preview_selector = 2131100331;
    public static final int pissarro_alpha_orange = 2131100332;
    public static final int pissarro_alpha_white = 2131100333;
    public static final int pissarro_black_30_opacity = 2131100334;
    public static final int pissarro_camera_shadow_color = 2131100335;
    public static final int pissarro_choice_dialog_textcolor = 2131100336;
    public static final int pissarro_colorPrimary = 2131100337;
    public static final int pissarro_colorPrimaryDark = 2131100338;
    public static final int pissarro_divider_color = 2131100339;
    public static final int pissarro_dracula = 2131100340;
    public static final int pissarro_effect_bottom_bg = 2131100341;
    public static final int pissarro_filter_name_textcolor = 2131100342;
    public static final int pissarro_gray = 2131100343;
    public static final int pissarro_opacity_gray = 2131100344;
    public static final int pissarro_orange = 2131100345;
    public static final int pissarro_orange_end = 2131100346;
    public static final int pissarro_orange_end_opacity = 2131100347;
    public static final int pissarro_orange_opacity = 2131100348;
    public static final int pissarro_sticker_group_textcolor = 2131100349;
    public static final int prev_next_month_day_color = 2131100350;
    public static final int primary_dark_material_dark = 2131100352;
    public static final int primary_dark_material_light = 2131100353;
    public static final int primary_material_dark = 2131100354;
    public static final int primary_material_light = 2131100355;
    public static final int primary_text_default_material_dark = 2131100356;
    public static final int primary_text_default_material_light = 2131100357;
    public static final int primary_text_disabled_material_dark = 2131100358;
    public static final int primary_text_disabled_material_light = 2131100359;
    public static final int progress_dark_backgroud = 2131100360;
    public static final int progress_dark_foregroud = 2131100361;
    public static final int progress_light_backgroud = 2131100362;
    public static final int progress_light_foregroud = 2131100363;
    public static final int puti_debug_bg = 2131100365;
    public static final int qui_background_dark = 2131100369;
    public static final int qui_background_light = 2131100370;
    public static final int qui_background_normal = 2131100371;
    public static final int qui_background_white = 2131100372;
    public static final int qui_brand_blue = 2131100373;
    public static final int qui_brand_blue_press = 2131100374;
    public static final int qui_button_negative_background = 2131100375;
    public static final int qui_button_positive_background = 2131100376;
    public static final int qui_content_text_color = 2131100377;
    public static final int qui_divider_line_color = 2131100378;
    public static final int qui_functional_error_dark = 2131100379;
    public static final int qui_functional_error_light = 2131100380;
    public static final int qui_functional_error_normal = 2131100381;
    public static final int qui_functional_success_dark = 2131100382;
    public static final int qui_functional_success_light = 2131100383;
    public static final int qui_functional_success_normal = 2131100384;
    public static final int qui_functional_warning_dark = 2131100385;
    public static final int qui_functional_warning_light = 2131100386;
    public static final int qui_functional_warning_normal = 2131100387;
    public static final int qui_icon_blue = 2131100388;
    public static final int qui_icon_green = 2131100389;
    public static final int qui_icon_grey = 2131100390;
    public static final int qui_icon_red = 2131100391;
    public static final int qui_icon_yellow = 2131100392;
    public static final int qui_line_dark = 2131100393;
    public static final int qui_line_light = 2131100394;
    public static final int qui_line_normal = 2131100395;
    public static final int qui_link_click = 2131100396;
    public static final int qui_link_normal = 2131100397;
    public static final int qui_link_press = 2131100398;
    public static final int qui_opacity_dark01 = 2131100399;
    public static final int qui_opacity_dark02 = 2131100400;
    public static final int qui_opacity_dark03 = 2131100401;
    public static final int qui_opacity_dark04 = 2131100402;
    public static final int qui_opacity_dark05 = 2131100403;
    public static final int qui_opacity_light01 = 2131100404;
    public static final int qui_opacity_light02 = 2131100405;
    public static final int qui_opacity_light03 = 2131100406;
    public static final int qui_opacity_light04 = 2131100407;
    public static final int qui_opacity_light05 = 2131100408;
    public static final int qui_text_dark = 2131100409;
    public static final int qui_text_light = 2131100410;
    public static final int qui_text_lighter = 2131100411;
    public static final int qui_text_normal = 2131100412;
    public static final int qui_text_white = 2131100413;
    public static final int qui_title_text_color = 2131100414;
    public static final int red = 2131100415;
    public static final int refund_gallery_background = 2131100416;
    public static final int refund_transparent = 2131100417;
    public static final int remote_debug_state_exit_button_color = 2131100418;
    public static final int rippelColor = 2131100420;
    public static final int ripple_material_dark = 2131100421;
    public static final int ripple_material_light = 2131100422;
    public static final int saled_num_color = 2131100438;
    public static final int saled_text_color = 2131100439;
    public static final int scratch_card_face = 2131100440;
    public static final int secondary_text_default_material_dark = 2131100441;
    public static final int secondary_text_default_material_light = 2131100442;
    public static final int secondary_text_disabled_material_dark = 2131100443;
    public static final int secondary_text_disabled_material_light = 2131100444;
    public static final int setting_item_annotation_text = 2131100447;
    public static final int setting_item_background = 2131100448;
    public static final int setting_item_background_press = 2131100449;
    public static final int setting_item_bottom_line = 2131100450;
    public static final int setting_item_divider = 2131100451;
    public static final int setting_item_divider_line = 2131100452;
    public static final int setting_item_right_text = 2131100453;
    public static final int setting_item_sub_text = 2131100454;
    public static final int setting_item_text = 2131100455;
    public static final int setting_item_title_text = 2131100456;
    public static final int setting_item_top_line = 2131100457;
    public static final int snap_clock_pointer_color = 2131100475;
    public static final int snap_group_bg = 2131100476;
    public static final int snap_group_divider = 2131100477;
    public static final int status_bar_color_dark = 2131100482;
    public static final int status_bar_color_normal = 2131100483;
    public static final int sunday_saturday_color = 2131100484;
    public static final int switch_thumb_disabled_material_dark = 2131100485;
    public static final int switch_thumb_disabled_material_light = 2131100486;
    public static final int switch_thumb_material_dark = 2131100487;
    public static final int switch_thumb_material_light = 2131100488;
    public static final int switch_thumb_normal_material_dark = 2131100489;
    public static final int switch_thumb_normal_material_light = 2131100490;
    public static final int tab_selected_text = 2131100491;
    public static final int tab_unselected_text = 2131100492;
    public static final int tbsearch_activity_bg = 2131100620;
    public static final int test = 2131100621;
    public static final int text_description = 2131100622;
    public static final int tf_D_black = 2131100623;
    public static final int tf_G_gray = 2131100624;
    public static final int tf_Q_green = 2131100625;
    public static final int tf_comment_count_bg_color = 2131100626;
    public static final int tf_comment_floor_cycle_color = 2131100627;
    public static final int tf_feedstream_bg = 2131100628;
    public static final int tf_feedstream_divider = 2131100629;
    public static final int tf_new_guide_goto_recommend_background = 2131100630;
    public static final int tf_recommand_bg_color = 2131100631;
    public static final int tf_recommand_bottom_btn_text_shadow_color = 2131100632;
    public static final int tf_recommand_title_text_color = 2131100633;
    public static final int tf_reply_background = 2131100634;
    public static final int tf_spec_color_A = 2131100635;
    public static final int tf_spec_color_B = 2131100636;
    public static final int tf_spec_color_C = 2131100637;
    public static final int tf_spec_color_D = 2131100638;
    public static final int tf_spec_color_E = 2131100639;
    public static final int tf_spec_color_F = 2131100640;
    public static final int tf_spec_color_G = 2131100641;
    public static final int tf_spec_color_H = 2131100642;
    public static final int tf_spec_color_I = 2131100643;
    public static final int tf_spec_color_J = 2131100644;
    public static final int tf_spec_color_K = 2131100645;
    public static final int tf_spec_color_L = 2131100646;
    public static final int tf_spec_color_M = 2131100647;
    public static final int tf_spec_color_N = 2131100648;
    public static final int tf_spec_color_O = 2131100649;
    public static final int tf_spec_color_P = 2131100650;
    public static final int tf_spec_color_Q = 2131100651;
    public static final int tf_spec_color_R = 2131100652;
    public static final int tf_spec_color_S = 2131100653;
    public static final int thumbColor = 2131100654;
    public static final int tooltip_background_dark = 2131100657;
    public static final int tooltip_background_light = 2131100658;
    public static final int tr_cp_color_gray = 2131100668;
    public static final int tr_cp_color_gray_dark = 2131100669;
    public static final int tr_cp_color_gray_deep = 2131100670;
    public static final int tr_cp_color_gray_light = 2131100671;
    public static final int tr_cp_color_grid_item_bg = 2131100672;
    public static final int tr_cp_color_section_bg = 2131100673;
    public static final int trace_debug_state_exit_button_color = 2131100674;
    /**
     * This is the only field with no initializer; the static block assigns it. So, unlike every
     * other field here, it is not a compile-time constant. Callers read it from this class at run
     * time instead of copying the number into their own class files. It cannot appear as a case
     * label in a switch statement or as an annotation value, because both need constant
     * expressions.
     */
    public static final int transparent;
    /**
     * Despite the shared prefix, this ID differs from the one assigned to transparent. The two
     * names are not interchangeable even if they resolve to similar colors.
     */
    public static final int transparent_background = 2131100678;
    public static final int transparent_black = 2131100679;
    public static final int transparent_mask = 2131100680;
    /**
     * The uik and wml error and progress fields mirror each other by name but carry distinct IDs,
     * for example uik_errorTitleColor and wml_errorTitleColor. Switching a caller from one family
     * to the other changes which resource it resolves.
     */
    public static final int uik_A_orange = 2131100682;
    public static final int uik_action_bar_dark = 2131100683;
    public static final int uik_action_bar_normal = 2131100684;
    public static final int uik_action_icon_dark = 2131100685;
    public static final int uik_action_icon_normal = 2131100686;
    public static final int uik_action_message_bg_dark = 2131100687;
    public static final int uik_action_message_bg_normal = 2131100688;
    public static final int uik_action_message_border_dark = 2131100689;
    public static final int uik_action_message_border_normal = 2131100690;
    public static final int uik_action_message_num_dark = 2131100691;
    public static final int uik_action_message_num_normal = 2131100692;
    public static final int uik_btnAlert = 2131100693;
    public static final int uik_btnDisabled = 2131100694;
    public static final int uik_btnNormal = 2131100695;
    public static final int uik_btnSecondary = 2131100696;
    public static final int uik_choice_divider = 2131100697;
    public static final int uik_dialog_bg = 2131100698;
    public static final int uik_divider_color = 2131100699;
    public static final int uik_errorButtonBackgroud = 2131100700;
    public static final int uik_errorButtonColor = 2131100701;
    public static final int uik_errorIconColor = 2131100702;
    public static final int uik_errorSubTitleColor = 2131100703;
    public static final int uik_errorTitleColor = 2131100704;
    public static final int uik_load_more_footer_bg = 2131100705;
    public static final int uik_mdBtnSelected = 2131100706;
    public static final int uik_mdBtnSelectedDark = 2131100707;
    public static final int uik_mdContentColor = 2131100708;
    public static final int uik_mdDividerBlack = 2131100709;
    public static final int uik_mdDividerColor = 2131100710;
    public static final int uik_mdDividerWhite = 2131100711;
    public static final int uik_mdListDivider = 2131100712;
    public static final int uik_mdListItemAlert = 2131100713;
    public static final int uik_mdListItemNormal = 2131100714;
    public static final int uik_mdMaterialBlue600 = 2131100715;
    public static final int uik_mdMaterialBlue800 = 2131100716;
    public static final int uik_mdTitleColor = 2131100717;
    public static final int uik_progressBackground = 2131100718;
    public static final int uik_progressTextColor = 2131100719;
    public static final int uik_public_menu_item_new_bg = 2131100720;
    public static final int uik_public_menu_new_bg = 2131100721;
    public static final int uik_refresh_head_bg = 2131100722;
    public static final int uik_ringColor = 2131100723;
    public static final int uik_status_bar_dark = 2131100724;
    public static final int uik_status_bar_normal = 2131100725;
    public static final int uik_text_color = 2131100726;
    public static final int uik_title_color = 2131100727;
    public static final int uik_toastBg = 2131100728;
    public static final int uik_toastShadow = 2131100729;
    public static final int vessel_transparent = 2131100733;
    public static final int video_view_white_overlay = 2131100734;
    public static final int vpi__background_holo_dark = 2131100735;
    public static final int vpi__background_holo_light = 2131100736;
    public static final int vpi__bright_foreground_disabled_holo_dark = 2131100737;
    public static final int vpi__bright_foreground_disabled_holo_light = 2131100738;
    public static final int vpi__bright_foreground_holo_dark = 2131100739;
    public static final int vpi__bright_foreground_holo_light = 2131100740;
    public static final int vpi__bright_foreground_inverse_holo_dark = 2131100741;
    public static final int vpi__bright_foreground_inverse_holo_light = 2131100742;
    public static final int vpi__dark_theme = 2131100743;
    public static final int vpi__light_theme = 2131100744;
    public static final int waiting_text_color = 2131100745;
    public static final int white = 2131100746;
    public static final int white_sixty_percent = 2131100748;
    /**
     * The windmill, uik and plain A orange entries have three separate IDs. Name similarity does
     * not mean they are the same resource.
     */
    public static final int windmill_A_orange = 2131100749;
    public static final int wml_errorButtonBackgroud = 2131100750;
    public static final int wml_errorButtonColor = 2131100751;
    public static final int wml_errorIconColor = 2131100752;
    public static final int wml_errorSubTitleColor = 2131100753;
    public static final int wml_errorTitleColor = 2131100754;
    public static final int wml_favor_text_color_dark = 2131100755;
    public static final int wml_favor_text_color_dark_favored = 2131100756;
    public static final int wml_favor_text_color_light = 2131100757;
    public static final int wml_favor_text_color_light_favored = 2131100758;
    public static final int wml_progressBackground = 2131100759;
    public static final int wml_progressTextColor = 2131100760;
    public static final int wml_public_menu_item_new_bg = 2131100761;
    public static final int wml_ringColor = 2131100762;

    static {
        // This is the single assignment for the blank final field transparent. Java requires a
        // static final to be definitely assigned exactly once in class initialization. Removing
        // this line is a compile error, and adding a second assignment is one too. The value
        // becomes visible when the class initializes, which happens on first use of transparent.
        // Reading it any other way, such as reflection before initialization, is outside what this
        // class controls.
        transparent = 2131100675;
    }
}
