package com.alibaba.poplayer;

/**
 * Drawable resource IDs used by this library's notification and popup layers. The values must stay
 * in step with the app's resource table.
 */
public final class R$drawable {
    public static final int notification_action_background = 2131231825;
    public static final int notification_bg = 2131231826;
    public static final int notification_bg_low = 2131231827;
    public static final int notification_bg_low_normal = 2131231828;
    public static final int notification_bg_low_pressed = 2131231829;
    public static final int notification_bg_normal = 2131231830;
    public static final int notification_bg_normal_pressed = 2131231831;
    public static final int notification_icon_background = 2131231832;
    public static final int notification_template_icon_bg = 2131231833;
    public static final int notification_template_icon_low_bg = 2131231834;
    public static final int notification_tile_bg = 2131231835;
    public static final int notify_panel_notification_icon_bg = 2131231837;
    public static final int poplayer_close_btn = 2131231920;
}
