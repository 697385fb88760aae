/*
 * Talks to OifaceManager with JSON strings, built by fastjson or by hand. The constructor records
 * in the oppoCPUResource system property whether getVersion returned a non-empty string, and
 * works() reads that property back, so the check happens at construction rather than on each
 * works() call. submit sends a hand-built JSON request and maps its boolean result to 1 or -1.
 * cancel sends nothing and always answers rejected (2).
 */
package com.taobao.android.hresource.interactors;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.oppo.oiface.CallBack;
import com.oppo.oiface.OifaceManager;
import com.taobao.android.hresource.callback.SystemStatusCallback;
import com.taobao.android.hresource.model.ResourceInfo;
import com.taobao.android.hresource.model.SceneStatus;
import com.taobao.android.hresource.model.SystemStatus;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class OppoResourceInteractor implements ResourceInteractor {
    OppoResourceInteractor() {
        System.setProperty("oppoCPUResource", "" + !TextUtils.isEmpty(getVersion()));
    }

    public String getName() {
        return "OppoResourceInteractor";
    }

    public String getSimpleName() {
        return "oppo";
    }

    public boolean applyResource(ResourceInfo resourceInfo) {
        String json = JSON.toJSONString(resourceInfo);
        return OifaceManager.b().a(json);
    }

    public void updateSceneStatus(SceneStatus sceneStatus) {
        String statusJsonStr = JSON.toJSONString(sceneStatus);
        OifaceManager.b().b(statusJsonStr);
    }

    public void querySystemStatus(final SystemStatusCallback callback) {
        OifaceManager.b().a(new CallBack() {
            public void systemCallBack(String message) {
                String logMsg = "querySystemStatus.systemCallback: " + message;
                // Parses the message into SystemStatus and hands it to the caller's callback on
                // whatever thread OifaceManager calls back on.
                SystemStatus status = JSON.parseObject(message, SystemStatus.class);
                callback.onReportStatus(status);
            }
        });
    }

    public String getVersion() {
        return OifaceManager.b().a();
    }

    public boolean works() {
        try {
            // The default "false" applies when no instance has set the property yet.
            String value = System.getProperty("oppoCPUResource", "false");
            return Boolean.valueOf(value);
        } catch (Throwable e) {

            e.printStackTrace();
            return false;
        }
    }

    public ErrorCodeMsg submit(int sceneId, String page, String fromPage, String toPage, Object... extParams) {
        long now = System.currentTimeMillis();
        // Locale.US keeps the numbers in ASCII digits; for example, sceneId 3, fromPage "home" and
        // time 1000 give {"sceneId": 3,"apply": 1,"pkg": "home","timestamp": 1000}.
        String jsonStr = String.format(
                Locale.US,
                "{\"sceneId\": %d,\"apply\": %d,\"pkg\": \"%s\",\"timestamp\": %d}",
                sceneId,
                1,
                fromPage,
                now);
        try {
            // Round-trips the string through UTF-8; if the encoding is unsupported, the original
            // string is sent unchanged.
            byte[] utf8Bytes = jsonStr.getBytes("UTF8");
            jsonStr = new String(utf8Bytes, "UTF8");
        } catch (UnsupportedEncodingException e) {
        }
        boolean ret = OifaceManager.b().b(jsonStr);
        if (ret) {
            return new ErrorCodeMsg(1);
        } else {
            return new ErrorCodeMsg(-1);
        }
    }

    public ErrorCodeMsg cancel(int sceneId, Object... extParams) {
        return new ErrorCodeMsg(2);
    }
}
