package com.taobao.clipboard_share;

/**
 * Resource ids for the animation entries, in the standard Android layout 0xPPTTEEEE (package,
 * type, entry). For example, abc_fade_in is 2130771968, which is 0x7f010000: package 0x7f, type
 * 0x01, entry 0. Every entry in this class shares that type byte. Changing a value by hand breaks
 * the lookup against the packaged resource table.
 */
public final class R$anim
{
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
    /**
     * Ids rise in name order, but with gaps. Going from 2130771977 to 2130771980 skips two entries
     * that are not listed in this class. So a field's neighbours are no guide to its own id.
     */
    public static final int activity_push_left_in = 2130771980;
    public static final int activity_push_left_out = 2130771981;
    /**
     * This field gets no initializer here, so it is not a compile-time constant. Other classes
     * read it at run time instead of inlining the number. It also cannot be used as a switch case
     * label.
     */
    public static final int activity_push_right_in;
    public static final int activity_push_right_out;
    public static final int design_bottom_sheet_slide_in = 2130772046;
    public static final int design_bottom_sheet_slide_out = 2130772047;
    public static final int design_snackbar_in = 2130772048;
    public static final int design_snackbar_out = 2130772049;
    public static final int guide_banner_in = 2130772070;
    public static final int guide_banner_out = 2130772071;
    public static final int push_down_out = 2130772097;
    public static final int push_up_in = 2130772102;
    public static final int share_dismiss_to_down = 2130772115;
    /**
     * Like activity_push_right_in, this is assigned in the static block below, so it stays a
     * run-time read rather than an inlined constant.
     */
    public static final int share_push_from_down;
    public static final int share_slide_in_top = 2130772117;
    public static final int share_slide_out_top = 2130772118;
    public static final int tf_slide_in_top = 2130772145;
    public static final int tf_slide_out_top = 2130772146;
    public static final int tooltip_enter = 2130772147;
    public static final int tooltip_exit = 2130772148;
    public static final int uik_dialog_accelerate_cubic = 2130772167;
    public static final int uik_dialog_decelerate_cubic = 2130772168;
    public static final int uik_dialog_popup_enter = 2130772169;
    public static final int uik_dialog_popup_exit = 2130772170;
    public static final int uik_material_bottom_entrance = 2130772171;
    public static final int uik_material_bottom_exit = 2130772172;

    /**
     * These assignments must keep the ids in sequence. 2130771982 and 2130771983 follow
     * activity_push_left_out (2130771981), and 2130772116 sits between share_dismiss_to_down
     * (2130772115) and share_slide_in_top (2130772117).
     */
    static
    {
        activity_push_right_in = 2130771982;
        activity_push_right_out = 2130771983;
        share_push_from_down = 2130772116;
    }
}
