/*
 * Holds one parsed topic list in a static field shared by all callers. saveTopics fills it from a
 * JSON array string and takeTopics hands it out, both synchronized on the class.
 */
package com.taobao.taopai.business.unipublish.topic;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class TopicCache {

  private  static  List<TopicItem>  cachedTopics;

  public static synchronized void saveTopics(String s) {

    // An empty or null string clears the cache.
    if (TextUtils.isEmpty(s)) {
      cachedTopics = null;
      return;
    }

    // If parsing throws, the exception is printed and the previous list stays, because the
    // assignment never runs.
    try {
      cachedTopics = JSON.parseArray(s,  TopicItem.class);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  // Hands out the cached topics once and clears the cache.
  public static synchronized List<TopicItem> takeTopics() {
    List<TopicItem> s = cachedTopics;
    cachedTopics = null;
    return s;
  }
}
