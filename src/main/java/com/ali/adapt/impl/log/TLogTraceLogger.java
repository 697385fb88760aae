/*
 * Forwards each AliTraceLogger level to the matching TLog call, with tag and arguments unchanged.
 * The Throwable overloads pass the throwable's message, or the extra strings joined with commas,
 * as the text and the throwable itself last.
 */
package com.ali.adapt.impl.log;

import android.text.TextUtils;

import com.ali.adapt.api.log.AliTraceLogger;
import com.taobao.tao.log.TLog;

class TLogTraceLogger implements AliTraceLogger {
  @Override
  public void debug(String s, String... strs) {
    TLog.logd(s, strs);
  }

  @Override
  public void error(String s, String... strs) {
    TLog.loge(s, strs);
  }

  @Override
  public void info(String s, String... strs) {
    TLog.logi(s, strs);
  }

  @Override
  public void verbose(String s, String... strs) {
    TLog.logv(s, strs);
  }

  @Override
  public void warn(String s, String... strs) {
    TLog.logw(s, strs);
  }

  @Override
  public void error(String s, Throwable throwable) {
    // The throwable must not be null, since getMessage() is called on it.
    TLog.loge(s, throwable.getMessage(), throwable);
  }

  @Override
  public void warn(String s, Throwable throwable) {
    TLog.logw(s, throwable.getMessage(), throwable);
  }

  @Override
  public void error(String s, Throwable throwable, String... strs) {
    // For strs "a" and "b" the message becomes "a,b".
    TLog.loge(s, TextUtils.join(",", strs), throwable);
  }
}
