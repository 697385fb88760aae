package com.taobao.android.applicationmonitor.impl;

/**
 * View ID constants for this package's resources. The values must match the IDs in the app's
 * resource table, so change the resources rather than these numbers.
 */
public final class R$id
{
  public static final int UC_WEB_VIEW_CLIENT_DELEGATE = 2131361843;
  public static final int WEB_VIEW_CLIENT_DELEGATE = 2131361845;
  public static final int action0 = 2131361912;
  public static final int action_container = 2131361922;
  public static final int action_divider = 2131361924;
  public static final int action_image = 2131361925;
  public static final int action_text = 2131361939;
  public static final int actions = 2131361940;
  public static final int all = 2131362120;
  /**
   * This is assigned in the static block, so it is not a compile-time constant. Other classes read
   * it at run time instead of copying the number into their own code.
   */
  public static final int apm_view_token;
  public static final int async = 2131362155;
  public static final int blocking = 2131362194;
  public static final int bottom = 2131362199;
  public static final int cancel_action = 2131362338;
  public static final int center = 2131362349;
  public static final int center_horizontal = 2131362354;
  public static final int center_vertical = 2131362358;
  public static final int chronometer = 2131362392;
  public static final int clip_horizontal = 2131362403;
  public static final int clip_vertical = 2131362407;
  public static final int end = 2131362659;
  public static final int end_padder = 2131362661;
  public static final int fill = 2131362722;
  public static final int fill_horizontal = 2131362724;
  public static final int fill_vertical = 2131362725;
  public static final int forever = 2131362782;
  public static final int icon = 2131362955;
  public static final int icon_group = 2131362960;
  public static final int info = 2131363052;
  public static final int italic = 2131363064;
  public static final int item_touch_helper_previous_elevation = 2131363075;
  public static final int left = 2131363152;
  public static final int line1 = 2131363176;
  public static final int line3 = 2131363182;
  public static final int media_actions = 2131363318;
  public static final int none = 2131363529;
  public static final int normal = 2131363530;
  public static final int notification_background = 2131363534;
  public static final int notification_main_column = 2131363537;
  public static final int notification_main_column_container = 2131363538;
  public static final int right = 2131363863;
  public static final int right_icon = 2131363874;
  public static final int right_side = 2131363877;
  public static final int start = 2131364234;
  public static final int status_bar_latest_event_content = 2131364238;
  public static final int text = 2131364407;
  public static final int text2 = 2131364409;
  public static final int time = 2131364438;
  public static final int title = 2131364443;
  public static final int top = 2131364493;

  static
  {
    // Must equal apm_view_token in the inter package's R$id. Both hold the same number.
    apm_view_token = 2131362134;
  }
}
