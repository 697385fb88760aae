package com.taobao.android.base;

import com.taobao.android.utils.Debuggable;

public class Versions
{
  /**
   * Returns exactly Debuggable.isDebuggable(), with no caching or extra checks.
   */
  public static boolean isDebuggable()
  {
    return Debuggable.isDebuggable();
  }

  /**
   * The same as isDebuggable(), under the name the friend cache helper calls.
   */
  public static boolean a()
  {
    return isDebuggable();
  }
}
