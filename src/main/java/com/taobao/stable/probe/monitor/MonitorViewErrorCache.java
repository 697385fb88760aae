/*
 * A singleton lookup of error lists keyed by trace id, backed by one static concurrent map shared
 * by every caller. TBMsgViewService reads it when it finds a demoted view.
 */
package com.taobao.stable.probe.monitor;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MonitorViewErrorCache {

    private static Map< String , List<Object> >  errorsMap = new ConcurrentHashMap<>();

    public static MonitorViewErrorCache getInstance(){
        return instance;
    }

    private static MonitorViewErrorCache instance = new MonitorViewErrorCache();

    public List<Object> getErrors(String key){
        // Null or empty keys return null without touching the map, because ConcurrentHashMap.get
        // throws on a null key.
        if(TextUtils.isEmpty(key)){
            return null;
        }
        return errorsMap.get(key);
    }
}
