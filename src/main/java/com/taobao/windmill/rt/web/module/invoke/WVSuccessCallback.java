/*
 * Adapts a successful WindVane JS API response so that it resolves a Promise. The response string
 * is parsed as JSON and turned into a map, and its "ret" code is swapped for a "status" entry.
 */
package com.taobao.windmill.rt.web.module.invoke;

import android.taobao.windvane.jsbridge.IJsApiSucceedCallBack;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.windmill.rt.module.CallbackDelegate;
import com.taobao.windmill.rt.module.Promise;

import java.util.Map;

public class WVSuccessCallback extends CallbackDelegate implements IJsApiSucceedCallBack {

  public WVSuccessCallback(Promise promise) {
    super(promise);
  }

  @Override
  public void succeed(String s) {
    Object obj = JSON.parse(s);
    getPromise().resolve(parseData(obj));
  }

  private Map<String, Object> parseData(Object obj) {
    Map<String, Object> map = parseDataToMap(obj);
    // Every branch gives SUCCESS, so the value of ret does not matter. It is removed so that it
    // never reaches the resolved data.
    String status = (String) map.remove("ret");
    if (TextUtils.isEmpty(status)) {
      status = "SUCCESS";
    } else {
      switch (status) {
        case "HY_SUCCESS":
          status = "SUCCESS";
          break;
        default:
          status = "SUCCESS";
          break;
      }
    }

    // A status sent by the API itself is kept. For example, {"ret":"HY_SUCCESS","a":1} resolves as
    // {"a":1,"status":"SUCCESS"}.
    if (!map.containsKey("status")) {
      map.put("status", status);
    }

    return map;
  }
}
