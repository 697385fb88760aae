/*
 * Turns each LogModel into up to two outputs. If monitoring is asked for and an
 * IWMLUserTrackService is registered, it sends a tracking alarm with a JSON payload. If an
 * IWMLLogService is registered, it writes a log line at the matching level. Both services are
 * looked up through WMLServiceManager on every call.
 */
package com.taobao.windmill.analyzer;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.service.IWMLLogService;
import com.taobao.windmill.service.IWMLUserTrackService;

public class WMLTLogReceiver implements ILogReceiver {

    public static final String TLOG_MODULE = "windmill";

    /**
     * Package-private constructor; instances are created by WMLAnalyzer and AnalyzerInstance
     * callers in this package.
     */
    WMLTLogReceiver() {
    }

    @Override
    public void onReceived(int level, LogModel model, boolean needMonitor) {

        if (needMonitor) {
            IWMLUserTrackService iWMLUserTrackService = WMLServiceManager.getService(IWMLUserTrackService.class);
            if (iWMLUserTrackService != null) {
                // The payload starts from the info's entries when info is a fastjson JSONObject.
                // The model's fields are put afterwards, so keys such as traceId override info
                // keys with the same name.
                JSONObject data = new JSONObject();
                if (model.info instanceof JSONObject) {
                    data.putAll((JSONObject) model.info);
                }
                data.put("traceId", model.traceId);
                if (!TextUtils.isEmpty(model.requestId)) {
                    data.put("requestId", model.requestId);
                }
                data.put("wmlId", model.wmlId);
                data.put("wmlVersion", model.wmlVersion);
                if (!TextUtils.isEmpty(model.templateId)) {
                    data.put("templateId", model.templateId);
                }
                if (!TextUtils.isEmpty(model.templateVersion)) {
                    data.put("templateVersion", model.templateVersion);
                }

                data.put("appType", model.appType);
                data.put("subProcess", model.subProcess);

                // An error status sends a failure alarm whose point is the tag plus "_" plus the
                // error code. An empty code becomes "ERROR" and an empty message becomes
                // "unknown", so tag "load" with no code gives "load_ERROR". Every other status is
                // reported as "wml_success".
                if (model.status == LogStatus.ERROR) {
                    String errorCode = model.errorCode;
                    String errorMsg = model.errorMsg;
                    errorCode = TextUtils.isEmpty(errorCode)? "ERROR" : errorCode;
                    errorMsg = TextUtils.isEmpty(errorMsg)? "unknown" : errorMsg;
                    iWMLUserTrackService.trackAlarm(TLOG_MODULE, model.stage, model.tag + "_" + errorCode, errorMsg, data.toJSONString());
                } else {
                    iWMLUserTrackService.trackAlarm(TLOG_MODULE, model.stage, "wml_success", null, data.toJSONString());
                }
            }
        }

        IWMLLogService iWMLLogService = WMLServiceManager.getService(IWMLLogService.class);
        if (iWMLLogService != null) {
            String msg = model.toString();
            // Levels other than DEBUG, INFO, WARN and ERROR, such as VERBOSE (2), match no case
            // and are not logged.
            String tag = "windmill." + model.wmlId;
            switch (level) {
                case Log.DEBUG:
                    iWMLLogService.logd(tag, msg);
                    break;
                case Log.INFO:
                    iWMLLogService.logi(tag, msg);
                    break;
                case Log.WARN:
                    iWMLLogService.logw(tag, msg);
                    break;
                case Log.ERROR:
                    iWMLLogService.loge(tag, msg);
                    break;
            }
        }
    }
}
