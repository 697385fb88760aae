package com.taobao.taobaocompat;

/**
 * Each field is an int resource ID for an animation resource. Pass it to
 * AnimationUtils.loadAnimation or use it as an enter or exit animation for transitions. The value
 * is assigned when resources are packaged, so code should refer to these by name and never store
 * or compare the raw number across builds.
 */
public final class R$anim {
    /**
     * IDs are 0xPPTTEEEE: package byte, type byte, entry index. 2130771968 is 0x7F010000, so
     * package 0x7F (the app itself), type 0x01 and entry 0. Every value in this class shares the
     * 0x7F01 prefix.
     */
    public static final int abc_fade_in = 2130771968;
    public static final int abc_fade_out = 2130771969;
    public static final int abc_grow_fade_in_from_bottom = 2130771970;
    public static final int abc_popup_enter = 2130771971;
    public static final int abc_popup_exit = 2130771972;
    public static final int abc_shrink_fade_out_from_bottom = 2130771973;
    public static final int abc_slide_in_bottom = 2130771974;
    public static final int abc_slide_in_top = 2130771975;
    public static final int abc_slide_out_bottom = 2130771976;
    public static final int abc_slide_out_top = 2130771977;
    public static final int action_sheet_enter_bottom = 2130771978;
    public static final int action_sheet_exit_bottom = 2130771979;
    /**
     * Entry indices rise by one in name order but skip numbers, as between activity_push_right_out
     * and alpha_show (2130771983 to 2130771990). So an ID cannot be worked out from a neighbour's
     * ID plus an offset.
     */
    public static final int activity_push_left_in = 2130771980;
    public static final int activity_push_left_out = 2130771981;
    public static final int activity_push_right_in = 2130771982;
    public static final int activity_push_right_out = 2130771983;
    public static final int alpha_show = 2130771990;
    /**
     * Gaps also show up between prefixes such as ariver_, ddt_, detail_ and triver_. A constant
     * missing here but present in another R class may still own one of the skipped indices.
     */
    public static final int ariver_fragment_translate_in_left = 2130772020;
    public static final int ariver_fragment_translate_in_left_default = 2130772021;
    public static final int ariver_fragment_translate_in_right = 2130772022;
    public static final int ariver_fragment_translate_in_right_default = 2130772023;
    public static final int ariver_fragment_translate_out_left = 2130772024;
    public static final int ariver_fragment_translate_out_left_default = 2130772025;
    public static final int ariver_fragment_translate_out_right = 2130772026;
    public static final int ariver_fragment_translate_out_right_default = 2130772027;
    public static final int bottomleft_to_center_out = 2130772031;
    public static final int bottomright_to_center_out = 2130772032;
    public static final int cash_pop_enter_anim = 2130772033;
    public static final int cash_pop_exit_anim = 2130772034;
    public static final int console_hide = 2130772035;
    public static final int console_show = 2130772036;
    /**
     * Names are kept exactly as declared in the resource files, odd spellings included. Renaming a
     * field here without renaming the resource would break the link, because the build regenerates
     * this class.
     */
    public static final int cycle_7 = 2130772037;
    public static final int ddt_empty = 2130772039;
    public static final int ddt_slide_in_bottom = 2130772040;
    public static final int ddt_slide_in_left = 2130772041;
    public static final int ddt_slide_in_right = 2130772042;
    public static final int ddt_slide_out_bottom = 2130772043;
    public static final int ddt_slide_out_left = 2130772044;
    public static final int ddt_slide_out_right = 2130772045;
    public static final int design_bottom_sheet_slide_in = 2130772046;
    public static final int design_bottom_sheet_slide_out = 2130772047;
    public static final int design_snackbar_in = 2130772048;
    public static final int design_snackbar_out = 2130772049;
    public static final int detail_h5_fade_in = 2130772050;
    public static final int detail_h5_fade_out = 2130772051;
    public static final int detail_mini_window_slidein = 2130772052;
    public static final int detail_mini_window_slideout = 2130772053;
    public static final int detail_slide_in_right = 2130772054;
    public static final int detail_slide_out_right = 2130772055;
    /**
     * "amination" and "amin" in these names match the resource files and must stay as spelled for
     * lookups to resolve.
     */
    public static final int dialog_main_hide_amination = 2130772056;
    public static final int dialog_main_show_amination = 2130772057;
    public static final int dialog_root_hide_amin = 2130772058;
    public static final int dialog_root_show_amin = 2130772059;
    /**
     * fade_in and abc_fade_in are separate resources with separate IDs, so one cannot stand in for
     * the other even if the animations look alike.
     */
    public static final int fade_in = 2130772062;
    public static final int fade_out = 2130772063;
    public static final int favorite_category_pop_in = 2130772064;
    public static final int favorite_category_pop_out = 2130772065;
    public static final int fly_in_from_bottom = 2130772066;
    public static final int fly_in_from_top = 2130772067;
    public static final int fly_top_out = 2130772068;
    public static final int huichang_elevator_back_rotate = 2130772072;
    public static final int huichang_elevator_first_rotate = 2130772073;
    public static final int img_fade_in = 2130772074;
    public static final int pissarro_fragment_in_bottom = 2130772087;
    public static final int pissarro_fragment_out_bottom = 2130772088;
    public static final int popup_about_hide = 2130772089;
    public static final int popup_about_show = 2130772090;
    public static final int popup_hide_left_bottom = 2130772091;
    public static final int popup_hide_right_top = 2130772092;
    public static final int popup_search_hide = 2130772093;
    public static final int popup_search_show = 2130772094;
    public static final int popup_show_left_bottom = 2130772095;
    public static final int popup_show_right_top = 2130772096;
    public static final int push_down_out = 2130772097;
    public static final int push_left_in = 2130772098;
    public static final int push_left_out = 2130772099;
    public static final int push_right_in = 2130772100;
    public static final int push_right_out = 2130772101;
    public static final int push_up_in = 2130772102;
    public static final int push_up_in_for_menu = 2130772103;
    public static final int quick_smart_show = 2130772104;
    public static final int scancode_barcode_comment_popdown = 2130772108;
    public static final int scancode_barcode_comment_popup = 2130772109;
    public static final int scancode_barcode_recommend_popdown = 2130772110;
    public static final int scancode_barcode_recommend_popup = 2130772111;
    public static final int shake = 2130772114;
    public static final int share_slide_in_top = 2130772117;
    public static final int share_slide_out_top = 2130772118;
    public static final int sharewishlist_record_anim1 = 2130772119;
    public static final int sharewishlist_record_anim2 = 2130772120;
    public static final int shortcut_popup_enter = 2130772121;
    public static final int shortcut_popup_exit = 2130772122;
    public static final int slide_in_top = 2130772125;
    public static final int slide_out_top = 2130772126;
    public static final int smart_center_to_bottomleft = 2130772127;
    public static final int smart_center_to_bottomright = 2130772128;
    public static final int smart_center_to_topleft = 2130772129;
    public static final int smart_center_to_topright = 2130772130;
    public static final int smart_show = 2130772131;
    public static final int spen_btns_down_in = 2130772132;
    public static final int spen_btns_down_out = 2130772133;
    public static final int talent_popup_bottom_in = 2130772134;
    public static final int talent_popup_bottom_out = 2130772135;
    public static final int taolive_rec_video_up_in = 2130772136;
    public static final int taolive_rec_video_up_out = 2130772137;
    public static final int tf_slide_in_top = 2130772145;
    public static final int tf_slide_out_top = 2130772146;
    public static final int tooltip_enter = 2130772147;
    public static final int tooltip_exit = 2130772148;
    public static final int topleft_to_center_out = 2130772149;
    public static final int topright_to_center_out = 2130772150;
    public static final int tr_cp_push_bottom_in = 2130772153;
    public static final int tr_cp_push_bottom_out = 2130772154;
    public static final int triver_anim_temp = 2130772155;
    public static final int triver_auth_dialog_enter = 2130772156;
    public static final int triver_auth_dialog_exit = 2130772157;
    public static final int triver_enter_down_in = 2130772158;
    public static final int triver_fade_in = 2130772159;
    public static final int triver_fade_out = 2130772160;
    public static final int triver_pri_enter_scale = 2130772161;
    public static final int triver_pri_enter_up_in = 2130772162;
    public static final int triver_pri_exit_down_out = 2130772163;
    public static final int triver_pri_exit_scale = 2130772164;
    public static final int triver_primenu_window_hide = 2130772165;
    public static final int triver_primenu_window_show = 2130772166;
    /**
     * These two entries hold interpolator IDs that sit in the anim type space alongside the
     * animations. Load them as an interpolator, for example with AnimationUtils.loadInterpolator.
     */
    public static final int uik_dialog_accelerate_cubic = 2130772167;
    public static final int uik_dialog_decelerate_cubic = 2130772168;
    public static final int uik_dialog_popup_enter = 2130772169;
    public static final int uik_dialog_popup_exit = 2130772170;
    public static final int uik_material_bottom_entrance = 2130772171;
    public static final int uik_material_bottom_exit = 2130772172;
    public static final int uik_md_dialog_card_in = 2130772173;
    public static final int uik_md_dialog_card_out = 2130772174;
    public static final int uik_nav_icon_selected = 2130772175;
    public static final int uik_public_menu_new_top_in = 2130772176;
    public static final int uik_public_menu_new_top_out = 2130772177;
    public static final int uik_toast_in = 2130772178;
    public static final int uik_toast_out = 2130772179;
    public static final int voiceinput_asr_loading = 2130772180;
    public static final int voiceinput_push_voicedialog_down_out = 2130772181;
    public static final int voiceinput_push_voicedialog_up_in = 2130772182;
    public static final int voiceinput_wave_alpha = 2130772183;
    public static final int wishlist_scare = 2130772184;
    public static final int wml_fade_in = 2130772185;
    public static final int wml_fade_out = 2130772186;
    public static final int wml_first_favor_window_hide = 2130772187;
    /**
     * The _600 variants have their own IDs. The code must choose between the plain and _600 name
     * explicitly, because resource qualifiers do not switch between them.
     */
    public static final int wml_first_favor_window_hide_600 = 2130772188;
    public static final int wml_first_favor_window_show = 2130772189;
    public static final int wml_first_favor_window_show_600 = 2130772190;
    public static final int wml_pri_enter_scale = 2130772191;
    public static final int wml_pri_enter_up_in = 2130772192;
    public static final int wml_pri_exit_down_out = 2130772193;
    public static final int wml_pri_exit_scale = 2130772194;
    public static final int wml_push_left_in = 2130772195;
    public static final int wml_push_left_out = 2130772196;
    public static final int wml_push_right_in = 2130772197;
    public static final int wml_push_right_out = 2130772198;
    public static final int wml_sf_pop_enter = 2130772199;
    public static final int wml_sf_pop_exit = 2130772200;
    public static final int wml_sf_push_enter = 2130772201;
    public static final int wml_sf_push_exit = 2130772202;
    public static final int wml_temp = 2130772203;
    public static final int wml_toast_in = 2130772204;
    public static final int wml_toast_out = 2130772205;
    public static final int zoomin = 2130772206;
    /**
     * The highest entry index here is 0x00EF (2130772207). Any later animation resource gets a
     * higher index, and additions can renumber existing entries in a fresh build.
     */
    public static final int zoomout = 2130772207;
}
