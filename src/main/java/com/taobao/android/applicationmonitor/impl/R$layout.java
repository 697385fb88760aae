package com.taobao.android.applicationmonitor.impl;

/**
 * Layout resource ID constants for this package.
 */
public final class R$layout
{
  /**
   * Assigned in the static block rather than inline, so readers load it at run time and it is not
   * folded into their code as a constant.
   */
  public static final int console_text;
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

  static
  {
    console_text = 2131493043;
  }
}
