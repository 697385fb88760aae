/*
 * Sends warnings and errors to TLog under the module name taopai_onion. logDebug has an empty
 * body, so debug messages go nowhere.
 */
package com.taobao.taopai.business.unipublish.util;

import com.taobao.tao.log.TLog;

public class OnionLog {

  public static void logWarning(String tag, String message) {
    TLog.logw("taopai_onion", tag, message);
  }

  public static void logDebug(String tag, String message) {
  }

  public static void error(String tag, String message) {
    TLog.loge("taopai_onion", tag, message);
  }

}
