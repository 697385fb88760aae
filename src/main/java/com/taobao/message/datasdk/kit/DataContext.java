/*
 * A serializable bag of arbitrary values keyed by string; add overwrites any earlier value under
 * the same key, and get returns null for absent keys.
 */
package com.taobao.message.datasdk.kit;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DataContext implements Serializable {
     public static final String DATA_CONTEXT="data_context";
     public interface ContextKey{
         String MESSAGE_MONITOR = "message_monitor";
     }
     private Map<String,Object> contextMap = new HashMap<>();

     public void add(String key,Object object){
         contextMap.put(key,object);
     }

    public Object get(String key){
         return contextMap.get(key);
    }
}
