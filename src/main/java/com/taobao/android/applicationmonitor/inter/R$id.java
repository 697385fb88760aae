package com.taobao.android.applicationmonitor.inter;

public final class R$id
{
  /**
   * Same value as apm_view_token in the impl package. Keep the two equal.
   */
  public static final int apm_view_token;

  static
  {
    apm_view_token = 2131362134;
  }
}
