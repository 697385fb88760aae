/*
 * Process-wide two-level store that maps a key, such as SENDER, to a map of named fields. put
 * creates the inner map on first use. get returns null when either the key or the field is absent.
 */
package com.taobao.message.kit.provider;

import java.util.HashMap;
import java.util.Map;

public class IdentifierContextManager {
  public static volatile IdentifierContextManager mInstance = null;
  private Map<String, Map> map = new HashMap<>();
  public static final String SENDER = "SENDER";

  /**
   * Double-checked lazy creation; the volatile field makes the fully built instance visible to
   * threads that skip the lock.
   */
  public static IdentifierContextManager getInstance() {
    if (mInstance == null) {
      synchronized (IdentifierContextManager.class) {
        if (mInstance == null) {
          mInstance = new IdentifierContextManager();
        }
      }
    }
    return mInstance;
  }

  public void put(String key,String field,Object value){
    Map item = map.get(key);
    if (item == null){
      item = new HashMap();
      map.put(key,item);
    }
    item.put(field,value);
  }

  public Object get(String key, String field){
    Map item = map.get(key);
    if (item == null) {
      return null;
    }
    return item.get(field);
  }
}
