/*
 * Helpers for the module layer. One builds a failure callback message and hands it to the bridge
 * manager for the calling instance. The other assembles the map of modules available to scripts
 * from a bundled raw resource plus runtime additions.
 */
package com.taobao.windmill.rt.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bridge.WMLBridgeManager;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.rt.R;
import com.taobao.windmill.rt.module.WMLModuleManager;
import com.taobao.windmill.service.IWMLLogService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class CommonUtil {
    /**
     * Shorthand that reports Status.FAILED.
     */
    public static void callbackFailed(String instanceId,String module, String callbackId, Map<String, Object> data) {
    	callbackFailed(instanceId,module, callbackId, Status.FAILED, data);
    }

    /**
     * Sends {action: CALLBACK, callbackId, result: {status, ...data}}; because data is merged
     * after status, a "status" key in data replaces the status text.
     */
    public static void callbackFailed(String instanceId,String module, String callbackId, Status status, Map<String, Object> data) {
    	final Map<String, Object> params = new HashMap<>();
		params.put("action", "CALLBACK");
		params.put("callbackId", callbackId);
		Map resultMap=new HashMap();
		resultMap.put("status", status.statusText());
		if (data != null) {
			resultMap.putAll(data);
		}
		params.put("result", resultMap);

		WMLBridgeManager.getInstance().receiveMessage(instanceId, module, params);
    }

    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static Map<String, Object> fetchAvailableModules(@NonNull Context context) {
        JSONObject availableModules = null;
        try {
            //noinspection ConstantConditions
            final InputStream inputStream = context.getResources().openRawResource(R.raw.available_modules);
            final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            try {
                StringBuilder builder = new StringBuilder();
                String inputLine = null;
                while ((inputLine = reader.readLine()) != null) {
                    // Each line gets its newline back, since readLine strips it.
                    builder.append(inputLine + '\n');
                }
                availableModules = JSON.parseObject(builder.toString());
                JSONObject extraModules = WMLEnv.getExtraModules();
                if (extraModules != null && !extraModules.isEmpty()) {
                    availableModules.putAll(extraModules);
                }
                if (WMLModuleManager.sWindmillAvailableModules != null
                        && !WMLModuleManager.sWindmillAvailableModules.isEmpty()) {
                    availableModules.putAll(WMLModuleManager.sWindmillAvailableModules);
                }
            } finally {
                // Closing the reader also closes the resource stream.
                reader.close();
            }
        } catch (IOException | RuntimeException e) {
            IWMLLogService logService = WMLServiceManager.getService(IWMLLogService.class);
            if (logService != null) {
                logService.loge("CommonUtils.fetchAvailableModules", Log.getStackTraceString(e));
            }
        }
        return availableModules;
    }
}
