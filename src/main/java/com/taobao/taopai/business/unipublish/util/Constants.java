/*
 * Groups string key names under UrlKey, whose fields are implicitly public static final.
 */
package com.taobao.taopai.business.unipublish.util;

public interface Constants {

  interface UrlKey {
    public static final String ONION_TOPIC_ID = "ref_id";
    public static final String ONION_TOPIC_DISABLE = "onion_topic_disable";
  }
}
