/*
 * Sends error messages to TLog under one fixed module tag; logDebug has an empty body, so debug
 * messages are discarded.
 */
package com.taobao.android.navigationextern.common;

import com.taobao.tao.log.TLog;

public class NLog {
  public static void logError(String title, String message) {
    TLog.loge("uikit_navigation_extern", title, message);
  }

  public static void logDebug(String title, String message) {
  }
}
