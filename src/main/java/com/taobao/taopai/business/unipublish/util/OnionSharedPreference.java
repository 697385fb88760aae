/*
 * Stores and reads values in the private SharedPreferences file onion_preference. Lists are kept
 * as one JSON string per key, written by putList and read back with fastjson by getList.
 */
package com.taobao.taopai.business.unipublish.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class OnionSharedPreference {

  public static String getString2(Context context, String key, String def) {
    return getDefaultPreferences(context).getString(key, def);
  }

  private static SharedPreferences getDefaultPreferences(Context context) {
    return getPreferences(context, "onion_preference");
  }

  public static <T> List<T> getList(Context context, String key, Class<T> ClassName) {
    // A missing key yields null, and a parse error from JSON.parseArray is not caught here but
    // reaches the caller.
    String s = getString2(context, key, null);
    if (s == null) {
      return null;
    }
    return JSON.parseArray(s, ClassName);
  }

  public static <T> void putList(Context context, String key, List<T> items) {
    String s = JSON.toJSONString(items);
    // apply() updates the in-memory preferences at once and writes to disk in the background.
    getEditor(context).putString(key, s).apply();
  }

  private static SharedPreferences getPreferences(Context context, String prefName) {
    return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
  }

  private static SharedPreferences.Editor getEditor(Context context) {
    return getDefaultPreferences(context).edit();
  }
}
