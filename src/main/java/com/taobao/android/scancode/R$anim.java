package com.taobao.android.scancode;

/**
 * Ids for the app's animation resources, in the standard Android 0xPPTTEEEE layout: package 0x7f,
 * type 0x01, and a 16-bit entry index. For example, 0x7f010031 is entry 0x0031 of that type. Each
 * value must match the compiled resource table, because lookups made with an edited value resolve
 * to a different entry or fail. Gaps in the numbering are entries not listed in this class.
 */
public final class R$anim
{

    /**
     * Every id here shares the 0x7f01 prefix, so only the low 16 bits tell entries apart, and no
     * two fields may share a value.
     */
    public static final int abc_fade_in = 0x7f010000;
    public static final int abc_fade_out = 0x7f010001;
    public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
    public static final int abc_popup_enter = 0x7f010003;
    public static final int abc_popup_exit = 0x7f010004;
    public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
    public static final int abc_slide_in_bottom = 0x7f010006;
    public static final int abc_slide_in_top = 0x7f010007;
    public static final int abc_slide_out_bottom = 0x7f010008;
    public static final int abc_slide_out_top = 0x7f010009;
    public static final int activity_push_left_in = 0x7f01000c;
    public static final int activity_push_left_out = 0x7f01000d;
    public static final int activity_push_right_in = 0x7f01000e;
    public static final int activity_push_right_out = 0x7f01000f;
    public static final int alpha_show = 0x7f010016;
    /**
     * This is a blank final. Java requires it to be assigned exactly once in the static block
     * below, or the class does not compile. Because it is not a constant expression, code that
     * reads it fetches the value at run time instead of copying it in at compile time.
     */
    public static final int anim_appear;
    public static final int anim_disappear;
    public static final int anim_in;
    public static final int anim_out = 0x7f010031;
    public static final int anim_rotate_disppear = 0x7f010032;
    public static final int barcode_comment_praise = 0x7f01003c;
    public static final int bottomleft_to_center_out = 0x7f01003f;
    public static final int bottomright_to_center_out = 0x7f010040;
    public static final int cycle_7 = 0x7f010045;
    public static final int ddt_empty = 0x7f010047;
    public static final int ddt_slide_in_bottom = 0x7f010048;
    public static final int ddt_slide_in_left = 0x7f010049;
    public static final int ddt_slide_in_right = 0x7f01004a;
    public static final int ddt_slide_out_bottom = 0x7f01004b;
    public static final int ddt_slide_out_left = 0x7f01004c;
    public static final int ddt_slide_out_right = 0x7f01004d;
    public static final int design_bottom_sheet_slide_in = 0x7f01004e;
    public static final int design_bottom_sheet_slide_out = 0x7f01004f;
    public static final int design_snackbar_in = 0x7f010050;
    public static final int design_snackbar_out = 0x7f010051;
    public static final int detail_h5_fade_in = 0x7f010052;
    public static final int detail_h5_fade_out = 0x7f010053;
    public static final int detail_mini_window_slidein = 0x7f010054;
    public static final int detail_mini_window_slideout = 0x7f010055;
    public static final int detail_slide_in_right = 0x7f010056;
    public static final int detail_slide_out_right = 0x7f010057;
    public static final int enter = 0x7f01005c;
    public static final int fade_in = 0x7f01005e;
    public static final int fade_out = 0x7f01005f;
    public static final int favorite_category_pop_in = 0x7f010060;
    public static final int favorite_category_pop_out = 0x7f010061;
    public static final int fly_in_from_bottom = 0x7f010062;
    public static final int fly_in_from_top = 0x7f010063;
    public static final int fly_top_out = 0x7f010064;
    public static final int img_fade_in = 0x7f01006a;
    public static final int out = 0x7f010075;
    public static final int popup_about_hide = 0x7f010079;
    public static final int popup_about_show = 0x7f01007a;
    public static final int popup_hide_left_bottom = 0x7f01007b;
    public static final int popup_hide_right_top = 0x7f01007c;
    public static final int popup_search_hide = 0x7f01007d;
    public static final int popup_search_show = 0x7f01007e;
    public static final int popup_show_left_bottom = 0x7f01007f;
    public static final int popup_show_right_top = 0x7f010080;
    public static final int push_down_out = 0x7f010081;
    /**
     * This is a blank final like anim_appear. Its value, 0x7f010082, sits between push_down_out
     * (0x7f010081) and push_right_in (0x7f010084), in line with the alphabetical order of the
     * inline ids.
     */
    public static final int push_left_in;
    public static final int push_left_out;
    public static final int push_right_in = 0x7f010084;
    public static final int push_right_out = 0x7f010085;
    public static final int push_up_in = 0x7f010086;
    public static final int push_up_in_for_menu = 0x7f010087;
    public static final int quick_smart_show = 0x7f010088;
    /**
     * This is a blank final assigned below to 0x7f010089, right after quick_smart_show at
     * 0x7f010088.
     */
    public static final int ration;
    public static final int scancode_barcode_comment_popdown = 0x7f01008c;
    public static final int scancode_barcode_comment_popup = 0x7f01008d;
    /**
     * This and the three fields after it are blank finals assigned below. Their entries are
     * consecutive, 0x008e through 0x0091, and stop just before shake at 0x0092.
     */
    public static final int scancode_barcode_recommend_popdown;
    public static final int scancode_barcode_recommend_popup;
    public static final int scancode_push_up_in;
    public static final int scancode_push_up_out;
    public static final int shake = 0x7f010092;
    public static final int sharewishlist_record_anim1 = 0x7f010097;
    public static final int sharewishlist_record_anim2 = 0x7f010098;
    public static final int shortcut_popup_enter = 0x7f010099;
    public static final int shortcut_popup_exit = 0x7f01009a;
    public static final int slide_in_top = 0x7f01009d;
    public static final int slide_out_top = 0x7f01009e;
    public static final int smart_center_to_bottomleft = 0x7f01009f;
    public static final int smart_center_to_bottomright = 0x7f0100a0;
    public static final int smart_center_to_topleft = 0x7f0100a1;
    public static final int smart_center_to_topright = 0x7f0100a2;
    public static final int smart_show = 0x7f0100a3;
    public static final int spen_btns_down_in = 0x7f0100a4;
    public static final int spen_btns_down_out = 0x7f0100a5;
    public static final int talent_popup_bottom_in = 0x7f0100a6;
    public static final int talent_popup_bottom_out = 0x7f0100a7;
    public static final int tf_slide_in_top = 0x7f0100b1;
    public static final int tf_slide_out_top = 0x7f0100b2;
    public static final int topleft_to_center_out = 0x7f0100b5;
    public static final int topright_to_center_out = 0x7f0100b6;
    public static final int uik_dialog_accelerate_cubic = 0x7f0100c7;
    public static final int uik_dialog_decelerate_cubic = 0x7f0100c8;
    public static final int uik_dialog_popup_enter = 0x7f0100c9;
    public static final int uik_dialog_popup_exit = 0x7f0100ca;
    public static final int uik_material_bottom_entrance = 0x7f0100cb;
    public static final int uik_material_bottom_exit = 0x7f0100cc;
    public static final int uik_md_dialog_card_in = 0x7f0100cd;
    public static final int uik_md_dialog_card_out = 0x7f0100ce;
    public static final int uik_toast_in = 0x7f0100d2;
    public static final int uik_toast_out = 0x7f0100d3;
    public static final int voiceinput_asr_loading = 0x7f0100d4;
    public static final int voiceinput_push_voicedialog_down_out = 0x7f0100d5;
    public static final int voiceinput_push_voicedialog_up_in = 0x7f0100d6;
    public static final int voiceinput_wave_alpha = 0x7f0100d7;
    public static final int wishlist_scare = 0x7f0100d8;
    public static final int zoomin = 0x7f0100ee;
    public static final int zoomout = 0x7f0100ef;

    // Assigned here rather than inline so these ids are not compile-time constants
    static {
        // Each assignment must keep the entry index its name has in the resource table. Here
        // 0x0017 follows alpha_show at 0x0016. Moving a field between this block and an inline
        // initializer changes whether callers inline it, but never its value.
        anim_appear = 0x7f010017;
        anim_disappear = 0x7f010018;
        anim_in = 0x7f010030;
        push_left_in = 0x7f010082;
        push_left_out = 0x7f010083;
        ration = 0x7f010089;
        scancode_barcode_recommend_popdown = 0x7f01008e;
        scancode_barcode_recommend_popup = 0x7f01008f;
        scancode_push_up_in = 0x7f010090;
        scancode_push_up_out = 0x7f010091;
    }
}
