/*
 * Looks up a timeout for one kind of network call in the networkTimeout section of the app config,
 * which comes from the registered app-info service. It falls back to 0 whenever the service, the
 * config, the section or the key is absent.
 */
package com.taobao.windmill.api.basic.utils;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.service.IWMLAppInfoService;

public class AppConfigUtils {

  /**
   * Each constant maps to one key: REQUEST to request, CONNECT_SOCKET to connectSocket, UPLOAD to
   * uploadFile, DOWNLOAD to downloadFile. For example, {"networkTimeout":{"request":5000}} gives
   * 5000 for REQUEST and 0 for UPLOAD, with no scaling.
   */
  public static int getNetworkTimeout(NetworkTimeout timeout, Context context) {
    IWMLAppInfoService infoService = WMLServiceManager.getService(IWMLAppInfoService.class);
    // 0 is the result callers receive when nothing is configured.
    int timeoutValue = 0;
    if (infoService != null) {
      JSONObject appConfig = infoService.getAppConfig(context);
      if (appConfig != null && appConfig.containsKey("networkTimeout")) {
        JSONObject networkTimeout = appConfig.getJSONObject("networkTimeout");
        if (networkTimeout != null) {
          switch (timeout) {
            case REQUEST:
              if (networkTimeout.containsKey("request")) {
                timeoutValue = networkTimeout.getIntValue("request");
              }
              break;
            case CONNECT_SOCKET:
              if (networkTimeout.containsKey("connectSocket")) {
                timeoutValue = networkTimeout.getIntValue("connectSocket");
              }
              break;
            case UPLOAD:
              if (networkTimeout.containsKey("uploadFile")) {
                timeoutValue = networkTimeout.getIntValue("uploadFile");
              }
              break;
            case DOWNLOAD:
              if (networkTimeout.containsKey("downloadFile")) {
                timeoutValue = networkTimeout.getIntValue("downloadFile");
              }
              break;
            default:
              return timeoutValue;
          }
        }
      }
    }
    return timeoutValue;
  }

  public enum NetworkTimeout {
    REQUEST, CONNECT_SOCKET, UPLOAD, DOWNLOAD
  }

}
