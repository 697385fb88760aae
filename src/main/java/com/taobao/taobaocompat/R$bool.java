package com.taobao.taobaocompat;

/**
 * Each field is an int resource ID for a boolean resource, read with Resources.getBoolean. The ID
 * itself is not the flag value. The true or false value comes from the resource, which can differ
 * by configuration qualifier.
 */
public final class R$bool {
    /**
     * 2131034112 is 0x7F030000, so the app package with type byte 0x03. A bool ID must never be
     * passed where an anim ID is expected, even though both are plain ints.
     */
    public static final int abc_action_bar_embed_tabs = 2131034112;
    public static final int abc_allow_stacked_button_bar = 2131034113;
    public static final int abc_config_actionMenuItemAllCaps = 2131034114;
    public static final int abc_config_closeDialogWhenTouchOutside = 2131034115;
    public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 2131034116;
    public static final int alihacore_test = 2131034117;
    public static final int alihaprotocol_test = 2131034118;
    public static final int datalab_test = 2131034119;
    public static final int default_circle_indicator_centered = 2131034120;
    /**
     * Entry indices skip numbers here and later, for example 0x0008 to 0x000A. So IDs cannot be
     * derived by adding offsets to a neighbour.
     */
    public static final int default_circle_indicator_snap = 2131034122;
    public static final int default_line_indicator_centered = 2131034124;
    public static final int default_title_indicator_selected_bold = 2131034125;
    public static final int default_underline_indicator_fades = 2131034126;
    public static final int isGalileo = 2131034128;
    public static final int isTelescopeUI = 2131034129;
    public static final int isTouch = 2131034130;
    public static final int monkey = 2131034131;
    public static final int share_launchenabled = 2131034134;
    public static final int tbrest_test = 2131034135;
    public static final int tlog_switch = 2131034136;
    public static final int tmp_olympic = 2131034137;
    public static final int weex_is_right_to_left = 2131034138;
}
