/*
 * Holds one prefetch outcome: a success flag that defaults to false, error code and message, and
 * the returned JSON data.
 */
package com.alibaba.triver.kit.alibaba.prefetch.dataprefetch;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class TriverDataPrefetchResult implements Serializable {
    public boolean success = false;
    public TriverPrefetchType type;
    public String errorCode;
    public String errorMsg;
    public JSONObject data = null;
}
