/*
 * Turns bridge JSON strings into trace parameter objects with fastjson, and returns null instead
 * of throwing when the text is malformed.
 */
package com.taobao.android.performances.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.taobao.android.performances.eventlog.impl.TraceEventParam;
import com.taobao.android.performances.eventlog.impl.TraceEventsParam;

public class JsonParser {

    public static TraceEventParam parseEvent(String jsonString){

        TraceEventParam eventParams = null;
        try {
            // The anonymous TypeReference fixes the target type. A JSONException is printed and
            // swallowed, so callers must check the result for null.
            eventParams = JSON.parseObject(jsonString, new TypeReference<TraceEventParam>() {});
        } catch (JSONException e){
            e.printStackTrace();
        }
        return eventParams;
    }

    public static TraceEventsParam parseEvents(String jsonString){

        TraceEventsParam eventParams = null;
        try {
            // Uses the same pattern for batches: only JSONException is caught, and malformed text
            // gives the caller null.
            eventParams = JSON.parseObject(jsonString, new TypeReference<TraceEventsParam>() {});
        } catch (JSONException e){
            e.printStackTrace();
        }
        return eventParams;
    }

}
