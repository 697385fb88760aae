/*
 * Converts between a flat JSON object and a String-to-String map, reading each top-level value
 * through getString. getMsgExtraInfo parses text into a new map, while map2Json and json2Map copy
 * entries into a target the caller supplies.
 */
package com.alibaba.mobileim.message.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.wx.log.WxLog;

import java.util.HashMap;
import java.util.Map;

public class UnpackMsgUtil {
  private static final String TAG = "UnpackMsgUtil";

  public static Map<String,String> getMsgExtraInfo(String contentStr){
    Map<String,String> result = new HashMap<String, String>();
    try{
      JSONObject extraJson = JSON.parseObject(contentStr);
      // A null parse result or a JSONException both leave the map empty, so the caller always gets
      // a map and never null.
      if(extraJson != null){
        for(String aKey : extraJson.keySet()){
          result.put(aKey,extraJson.getString(aKey));
        }
      }
    }catch(JSONException e){
    }
    return result;
  }

  public static void map2Json(Map<String,String> map,JSONObject jsonObject){
    if(map != null && map.size() > 0){
      try{
        for(Map.Entry<String,String> entry : map.entrySet()){
          jsonObject.put(entry.getKey(),entry.getValue());
        }
      }catch(JSONException e){
        WxLog.e(TAG,"exception",e);
      }
    }
  }

  /**
   * resultMap must be non-null whenever jsonObject is non-null; keys already in it are
   * overwritten.
   */
  public static void json2Map(JSONObject jsonObject,Map<String,String> resultMap){
    if(jsonObject != null){
      try{
        for(String aKey : jsonObject.keySet()){
          resultMap.put(aKey,jsonObject.getString(aKey));
        }
      }catch(JSONException e){
        WxLog.e(TAG,"exception",e);
      }

    }
  }
}
