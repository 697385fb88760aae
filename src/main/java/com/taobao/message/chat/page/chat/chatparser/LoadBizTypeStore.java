/*
 * Caches a ccode's bizType and targetId as a JSON string in shared preferences under the key
 * prefix plus the ccode, and reads it back wrapped in an object keyed by that ccode, the same
 * shape LoadBizTypeTransformer reads the remote response in.
 */
package com.taobao.message.chat.page.chat.chatparser;

import android.support.annotation.Nullable;

import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.kit.util.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadBizTypeStore {
  private static final String SP_NAMESPACE = "compat_mapping_ccode_biztype_targetid";
  private static final String SP_KEY = "compat_ccode_mapping";
  /**
   * Returns null when nothing is stored or the stored text is not valid JSON; e.g.
   * {"bizType":3,"targetId":"t"} stored for ccode c comes back as
   * {"c":{"bizType":3,"targetId":"t"}}.
   */
  @Nullable public static JSONObject get(String ccode){
    String result = SharedPreferencesUtil.getStringSharedPreference(SP_NAMESPACE, SP_KEY + ccode, "");
    if(TextUtils.isEmpty(result)){
      return null;
    }
    JSONObject jsonObject;
    try{
      jsonObject = new JSONObject(result);
      JSONObject returnObject = new JSONObject();
      returnObject.put(ccode,jsonObject);
      return returnObject;
    }catch (JSONException e){
      e.printStackTrace();
      return null;
    }
  }

  public static void put(String ccode, int bizType, String targetId){
    JSONObject result = new JSONObject();
    try {
      result.put("bizType",bizType);
      result.put("targetId",targetId);
      SharedPreferencesUtil.addStringSharedPreference(SP_NAMESPACE, SP_KEY + ccode, result.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

}
