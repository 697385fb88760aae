/*
 * Converts loose values through toString, using the caller's default for null or unparsable input.
 */
package com.taobao.windmill.api.basic.utils;

public class ConvertUtils {

  public static boolean getBoolean(Object obj, boolean def) {
    if (obj == null) {
      return def;
    }
    boolean ret;
    try {
      // Any text other than "true" (in any case) yields false, not def.
      ret = Boolean.valueOf(obj.toString());
    } catch (Exception e) {
      ret = def;
    }
    return ret;
  }

  public static long getLong(Object obj, long def) {
    if (obj == null) {
      return def;
    }
    long ret;
    try {
      // For example, "1.5" gives def.
      ret = Long.parseLong(obj.toString());
    } catch (Exception e) {
      ret = def;
    }
    return ret;
  }

}
