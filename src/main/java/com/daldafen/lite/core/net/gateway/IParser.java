/*
 * Turns a JSON object into a data object and may throw JSONException.
 */
package com.daldafen.lite.core.net.gateway;

import org.json.JSONException;
import org.json.JSONObject;

//T 为数据对象
public interface IParser<T> {

    T parse(JSONObject jsonObject) throws JSONException;

}
