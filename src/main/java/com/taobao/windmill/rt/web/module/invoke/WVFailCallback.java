/*
 * Adapts a failed WindVane JS API response so that it rejects a Promise. The response string is
 * parsed as JSON and turned into a map. Its WindVane "ret" code is then replaced by a "status"
 * value the promise side uses.
 */
package com.taobao.windmill.rt.web.module.invoke;

import android.taobao.windvane.jsbridge.IJsApiFailedCallBack;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.windmill.rt.module.CallbackDelegate;
import com.taobao.windmill.rt.module.Promise;

import java.util.Map;

public class WVFailCallback extends CallbackDelegate implements IJsApiFailedCallBack {

  public WVFailCallback(Promise promise) {
    super(promise);
  }

  @Override
  public void fail(String s) {
    // parseDataToMap turns the parsed value into the map that parseData then changes.
    Object obj = JSON.parse(s);
    getPromise().reject(parseData(obj));
  }

  private Map<String, Object> parseData(Object obj) {
    Map<String, Object> map = parseDataToMap(obj);
    // "ret" is removed, so it never appears in the rejected data. HY_FAILED and unknown or missing
    // codes give FAILED, HY_NO_HANDLER gives NOT_SUPPORTED, HY_NO_PERMISSION gives USER_DENIED and
    // HY_CLOSED gives NO_PERMISSION.
    String status = (String) map.remove("ret");
    if (TextUtils.isEmpty(status)) {
      status = "FAILED";
    } else {
      switch (status) {
        case "HY_FAILED":
          status = "FAILED";
          break;
        case "HY_NO_HANDLER":
          status = "NOT_SUPPORTED";
          break;
        case "HY_NO_PERMISSION":
          status = "USER_DENIED";
          break;
        case "HY_CLOSED":
          status = "NO_PERMISSION";
          break;
        default:
          status = "FAILED";
          break;
      }
    }

    // A status that is already in the response takes priority. For example,
    // {"ret":"HY_NO_HANDLER","status":"X"} rejects with status "X" and no ret.
    if (!map.containsKey("status")) {
      map.put("status", status);
    }
    return map;
  }
}
