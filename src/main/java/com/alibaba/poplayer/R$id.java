package com.alibaba.poplayer;

/**
 * View ID constants. These include the poplayer canvas, the penetrate container and the record tag
 * IDs, next to the notification template IDs. Code looks views and tags up by these exact
 * integers, so they must match the resources built into the app.
 */
public final class R$id {
    public static final int action0 = 2131361912;
    public static final int action_container = 2131361922;
    public static final int action_divider = 2131361924;
    public static final int action_image = 2131361925;
    public static final int action_text = 2131361939;
    public static final int actions = 2131361940;
    public static final int async = 2131362155;
    public static final int blocking = 2131362194;
    public static final int cancel_action = 2131362338;
    public static final int chronometer = 2131362392;
    public static final int end_padder = 2131362661;
    public static final int forever = 2131362782;
    public static final int icon = 2131362955;
    public static final int icon_group = 2131362960;
    public static final int info = 2131363052;
    public static final int italic = 2131363064;
    public static final int layermanager_canvas_innerview_id = 2131363143;
    public static final int layermanager_penetrate_webview_container_id = 2131363144;
    public static final int line1 = 2131363176;
    public static final int line3 = 2131363182;
    public static final int media_actions = 2131363318;
    public static final int normal = 2131363530;
    public static final int notification_background = 2131363534;
    public static final int notification_main_column = 2131363537;
    public static final int notification_main_column_container = 2131363538;
    public static final int poplayer_augmentedview_record_tag_id = 2131363700;
    public static final int right_icon = 2131363874;
    public static final int right_side = 2131363877;
    public static final int status_bar_latest_event_content = 2131364238;
    public static final int text = 2131364407;
    public static final int text2 = 2131364409;
    public static final int time = 2131364438;
    public static final int title = 2131364443;
}
