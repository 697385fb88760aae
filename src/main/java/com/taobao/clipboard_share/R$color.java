package com.taobao.clipboard_share;

/**
 * Resource ids for the color entries, in the same 0xPPTTEEEE layout. A is 2131099648, which is
 * 0x7f060000: package 0x7f, type 0x06, entry 0. Every field here is a compile-time constant. Code
 * compiled against this class embeds the numbers, so a changed id only reaches callers once they
 * are recompiled.
 */
public final class R$color
{
    /**
     * Fields are ordered by name with uppercase before lowercase, which is why A through WillBegin
     * come before a and abc_*. The id order follows the same sort.
     */
    public static final int A = 2131099648;
    public static final int A_orange = 2131099649;
    /**
     * A_orange is 2131099649 and B is 2131099651, so one entry between them has no field in this
     * class. Gaps like this appear throughout and are expected. Never compute an id from its
     * neighbour.
     */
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
    /**
     * Names such as C1 to C4 and single letters are resource names as they appear in the resource
     * table. Renaming a field without renaming the resource leaves the name and the id out of
     * step.
     */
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
    public static final int ScheduleOrder = 2131099741;
    public static final int T = 2131099742;
    public static final int T_black_light_12 = 2131099743;
    public static final int U = 2131099744;
    public static final int WillBegin = 2131099745;
    /**
     * The lowercase a sorts after every uppercase name. Its id, 2131099746, comes after WillBegin
     * at 2131099745, which confirms that ids and names share one ordering.
     */
    public static final int a = 2131099746;
    public static final int a_line = 2131099747;
    /**
     * From a_line at 2131099747 to abc_action_bar_bottom_divider_color at 2131099750 there are two
     * skipped entries. The abc_ block itself has gaps, for example 2131099759 to 2131099760
     * continues, but 2131099771 jumps to 2131099774.
     */
    public static final int abc_action_bar_bottom_divider_color = 2131099750;
    public static final int abc_background_cache_hint_selector_material_dark = 2131099751;
    public static final int abc_background_cache_hint_selector_material_light = 2131099752;
    public static final int abc_btn_colored_borderless_text_material = 2131099753;
    public static final int abc_btn_colored_text_material = 2131099754;
    public static final int abc_color_highlight_material = 2131099755;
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
    public static final int abc_tint_btn_checkable = 2131099774;
    public static final int abc_tint_default = 2131099775;
    public static final int abc_tint_edittext = 2131099776;
    public static final int abc_tint_seek_thumb = 2131099777;
    public static final int abc_tint_spinner = 2131099778;
    public static final int abc_tint_switch_track = 2131099779;
    public static final int abc_title_color = 2131099780;
    public static final int accent_material_dark = 2131099783;
    public static final int accent_material_light = 2131099784;
    public static final int action_dot_num_bg_color = 2131099793;
    public static final int action_dot_num_line_color = 2131099794;
    public static final int action_icon_bg_color = 2131099795;
    public static final int action_num_color = 2131099796;
    /**
     * The jump from action_num_color at 2131099796 to appcompat_default_icon at 2131099909 spans
     * 113 ids. Those ids belong to colors in the same resource table that have no field here.
     */
    public static final int appcompat_default_icon = 2131099909;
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
    public static final int blue = 2131099946;
    public static final int blue_m = 2131099947;
    public static final int bright_foreground_disabled_material_dark = 2131099948;
    public static final int bright_foreground_disabled_material_light = 2131099949;
    public static final int bright_foreground_inverse_material_dark = 2131099950;
    public static final int bright_foreground_inverse_material_light = 2131099951;
    public static final int bright_foreground_material_dark = 2131099952;
    public static final int bright_foreground_material_light = 2131099953;
    public static final int bs_dark_divider_color = 2131099956;
    public static final int bs_divider_color = 2131099957;
    public static final int button_disable = 2131099958;
    public static final int button_material_dark = 2131099959;
    public static final int button_material_light = 2131099960;
    public static final int c = 2131099962;
    public static final int c2_color = 2131099963;
    public static final int c_line = 2131099964;
    /**
     * Names ending in _dark and _light come in pairs with consecutive ids, for example 2131099967
     * and 2131099968. Code that picks one by theme relies on both fields being present.
     */
    public static final int cardview_dark_background = 2131099967;
    public static final int cardview_light_background = 2131099968;
    public static final int cardview_shadow_end_color = 2131099969;
    public static final int cardview_shadow_start_color = 2131099970;
    public static final int cart_goods_color = 2131099972;
    public static final int cart_group_color = 2131099973;
    public static final int cart_orderqueue_entrance_bg = 2131099974;
    public static final int cart_orderqueue_entrance_pressed_bg = 2131099975;
    public static final int contacts_convenient_bg = 2131099991;
    public static final int contacts_select = 2131099992;
    public static final int contacts_share_content_text_color = 2131099993;
    public static final int count_down_bg_color = 2131099995;
    public static final int cp_match_award_cancel_bg = 2131099997;
    public static final int cp_match_award_cancel_text = 2131099998;
    public static final int cp_match_award_draw_bg = 2131099999;
    public static final int cp_match_award_draw_text = 2131100000;
    public static final int cp_match_award_lose_bg = 2131100001;
    public static final int cp_match_award_lose_text = 2131100002;
    public static final int cp_match_award_win_bg = 2131100003;
    public static final int cp_match_award_win_text = 2131100004;
    public static final int cuw_dialog_title = 2131100015;
    public static final int cycle_text_color = 2131100016;
    public static final int d = 2131100017;
    public static final int dark_grey = 2131100018;
    public static final int dark_yellow = 2131100019;
    public static final int design_fab_shadow_end_color = 2131100042;
    public static final int design_fab_shadow_mid_color = 2131100043;
    public static final int design_fab_shadow_start_color = 2131100044;
    public static final int design_fab_stroke_end_inner_color = 2131100045;
    public static final int design_fab_stroke_end_outer_color = 2131100046;
    public static final int design_fab_stroke_top_inner_color = 2131100047;
    public static final int design_fab_stroke_top_outer_color = 2131100048;
    public static final int design_snackbar_background_color = 2131100049;
    public static final int detail_background = 2131100051;
    public static final int detail_tab_line = 2131100052;
    public static final int dim_foreground_disabled_material_dark = 2131100054;
    public static final int dim_foreground_disabled_material_light = 2131100055;
    public static final int dim_foreground_material_dark = 2131100056;
    public static final int dim_foreground_material_light = 2131100057;
    public static final int divider = 2131100058;
    public static final int divider_backgroud = 2131100059;
    /**
     * The double11_ entries run from 2131100061 to 2131100065 with no gaps, five consecutive ids.
     */
    public static final int double11_actionbar_bg = 2131100061;
    public static final int double11_default_icon = 2131100062;
    public static final int double11_msg_background = 2131100063;
    public static final int double11_msg_border = 2131100064;
    public static final int double11_msg_num = 2131100065;
    public static final int e = 2131100066;
    public static final int e_line = 2131100067;
    public static final int error_color_material = 2131100069;
    public static final int foreground_material_dark = 2131100084;
    public static final int foreground_material_light = 2131100085;
    public static final int french_grey = 2131100086;
    public static final int fresh_blue = 2131100087;
    public static final int friend_list_line = 2131100088;
    public static final int friend_name = 2131100089;
    public static final int global_background = 2131100101;
    public static final int gold = 2131100106;
    public static final int goldicon_result_bg_color = 2131100107;
    public static final int gray = 2131100110;
    public static final int gray_back = 2131100111;
    public static final int green = 2131100112;
    public static final int green_color = 2131100113;
    public static final int grey_ten_percent = 2131100114;
    /**
     * guide_bg_color0 to guide_bg_color8 take the consecutive ids 2131100116 to 2131100124. Nine
     * fields cover nine ids. Because these are separate constants, a caller cannot index them as
     * an array without building one itself.
     */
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
    public static final int light_gray = 2131100164;
    public static final int light_transparent = 2131100165;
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
    /**
     * After menu at 2131100184, mytaobao_numtext_foreground is 2131100312, a gap of 128 ids, all
     * unlisted here.
     */
    public static final int menu = 2131100184;
    public static final int mytaobao_numtext_foreground = 2131100312;
    public static final int no_result_background = 2131100313;
    public static final int notification_action_color_filter = 2131100314;
    public static final int notification_icon_bg_color = 2131100315;
    public static final int notification_material_background_media_default_color = 2131100316;
    public static final int orange = 2131100320;
    public static final int order_list_guide_tip_bg = 2131100321;
    public static final int orderlistitem_tab = 2131100322;
    public static final int orderqueue_topay_entrance_bg = 2131100323;
    public static final int orderqueue_topay_entrance_pressed_bg = 2131100324;
    public static final int percent_bar_bg = 2131100326;
    public static final int percent_bar_txt_col_cur = 2131100327;
    public static final int percent_bar_txt_col_mention = 2131100328;
    public static final int percent_bar_txt_col_out = 2131100329;
    public static final int prev_next_month_day_color = 2131100350;
    public static final int price_unclickable = 2131100351;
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
    public static final int promotion_text_color_1 = 2131100364;
    public static final int puti_debug_bg = 2131100365;
    public static final int result_info = 2131100419;
    public static final int ripple_material_dark = 2131100421;
    public static final int ripple_material_light = 2131100422;
    public static final int saled_num_color = 2131100438;
    public static final int saled_text_color = 2131100439;
    public static final int scratch_card_face = 2131100440;
    public static final int secondary_text_default_material_dark = 2131100441;
    public static final int secondary_text_default_material_light = 2131100442;
    public static final int secondary_text_disabled_material_dark = 2131100443;
    public static final int secondary_text_disabled_material_light = 2131100444;
    public static final int seperate_background = 2131100446;
    /**
     * The share_ colors run consecutively from 2131100458 to 2131100471.
     */
    public static final int share_abc_subtitle_color = 2131100458;
    public static final int share_abc_title_color = 2131100459;
    public static final int share_appcompat_default_icon = 2131100460;
    public static final int share_background = 2131100461;
    public static final int share_hint = 2131100462;
    public static final int share_pwd_friend_background_color = 2131100463;
    public static final int share_pwd_friend_foreground_color = 2131100464;
    public static final int share_red = 2131100465;
    public static final int share_red_text = 2131100466;
    public static final int share_red_text2 = 2131100467;
    public static final int share_text_color = 2131100468;
    public static final int share_text_text_color = 2131100469;
    public static final int share_title = 2131100470;
    public static final int share_transparent = 2131100471;
    public static final int snap_clock_pointer_color = 2131100475;
    public static final int snap_group_bg = 2131100476;
    public static final int snap_group_divider = 2131100477;
    public static final int snapshot_qq = 2131100478;
    public static final int snapshot_title = 2131100479;
    public static final int snapshot_weibo = 2131100480;
    public static final int snapshot_weixin = 2131100481;
    public static final int sunday_saturday_color = 2131100484;
    public static final int switch_thumb_disabled_material_dark = 2131100485;
    public static final int switch_thumb_disabled_material_light = 2131100486;
    public static final int switch_thumb_material_dark = 2131100487;
    public static final int switch_thumb_material_light = 2131100488;
    public static final int switch_thumb_normal_material_dark = 2131100489;
    public static final int switch_thumb_normal_material_light = 2131100490;
    public static final int tab_selected_text = 2131100491;
    public static final int tab_unselected_text = 2131100492;
    /**
     * tb_share_background_1 at 2131100617 follows tab_unselected_text at 2131100492 after a gap of
     * 125 ids. Placing it after tab_ reflects the name sort, since "tb" comes after "tab".
     */
    public static final int tb_share_background_1 = 2131100617;
    public static final int tb_share_blue = 2131100618;
    public static final int tb_share_seperator_line = 2131100619;
    /**
     * The tf_ colors begin with uppercase suffixes such as tf_D_black. Uppercase letters sort
     * before lowercase, so these come ahead of tf_comment_count_bg_color in both name and id.
     */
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
    public static final int tooltip_background_dark = 2131100657;
    public static final int tooltip_background_light = 2131100658;
    public static final int transparent_mask = 2131100680;
    /**
     * The uik_ ids are not contiguous. uik_A_orange is 2131100682 and uik_btnAlert is 2131100693,
     * with ten unlisted entries between them. Further small gaps follow at 2131100705 and from
     * 2131100720 to 2131100722.
     */
    public static final int uik_A_orange = 2131100682;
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
    public static final int uik_ringColor = 2131100723;
    public static final int uik_text_color = 2131100726;
    public static final int uik_title_color = 2131100727;
    public static final int uik_toastBg = 2131100728;
    public static final int uik_toastShadow = 2131100729;
    public static final int vessel_transparent = 2131100733;
    public static final int waiting_text_color = 2131100745;
    /**
     * white, white_color and white_sixty_percent take the last three ids, 2131100746 to
     * 2131100748. A new color sorting after these names would take a higher id. One sorting
     * earlier could shift every later id at the next build, so callers must always reference these
     * fields by name and never by number.
     */
    public static final int white = 2131100746;
    public static final int white_color = 2131100747;
    public static final int white_sixty_percent = 2131100748;
}
