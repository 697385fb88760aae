/*
 * Wraps the RVConfigService registered with RVProxy and is installed or removed the same way as
 * the event tracker proxy. Most typed getters first check the RVToolsManager start mode, and in
 * OFFLINE mode they only forward to the real service. In other modes, keys that SwitchMockManager
 * intercepts get its mocked value instead of the real one. The resolved key, value and default are
 * then reported to RVToolsManager as a SWITCH message. The OFFLINE checks dereference the
 * registered RVToolsManager directly, so these getters assume one is registered. Cache methods
 * forward unchanged, except that getConfigWithProcessCache also applies mocks.
 */
package com.alibaba.ariver.tools.core.hook;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.biz.switchmock.SwitchMockManager;
import com.alibaba.ariver.tools.core.RVToolsManager;
import com.alibaba.ariver.tools.core.RVToolsStartMode;
import com.alibaba.ariver.tools.message.MessageType;
import com.alibaba.ariver.tools.message.OperationRequest;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class RVConfigServiceProxy implements RVConfigService {
    private static final String TAG = "RVTools_ConfigProxy";
    /**
     * The wrapped service that supplies real values and handles every call that is not mocked.
     */
    private RVConfigService mRealRVConfigService;

    private RVConfigServiceProxy(RVConfigService realRVConfigService) {
        this.mRealRVConfigService = realRVConfigService;
    }

    /**
     * Like the event tracker proxy, this never wraps an existing proxy and installs nothing when
     * no service is registered.
     */
    public static void replaceRVConfigService() {
        Object delegate = RVProxy.get(RVConfigService.class);
        if (!(delegate instanceof RVConfigServiceProxy) && delegate != null) {
            RVProxy.set(RVConfigService.class, new RVConfigServiceProxy((RVConfigService) delegate));
        }
    }

    public static void resetRVConfigService() {
        Object delegate = RVProxy.get(RVConfigService.class);
        if (delegate instanceof RVConfigServiceProxy) {
            RVProxy.set(RVConfigService.class, ((RVConfigServiceProxy) delegate).getRealRVConfigService());
        }
    }

    public void clearProcessCache() {
        this.mRealRVConfigService.clearProcessCache();
    }

    @Nullable
    public String getConfig(String key, @Nullable String defaultValue) {
        // In OFFLINE mode the value comes straight from the real service, with no mocking and no
        // report.
        if (((RVToolsManager) RVProxy.get(RVToolsManager.class)).getStartMode() == RVToolsStartMode.OFFLINE) {
            return this.mRealRVConfigService.getConfig(key, defaultValue);
        }
        String value;
        // For an intercepted key the real service is not consulted, so defaultValue has no effect
        // on the returned value; it is only reported.
        if (SwitchMockManager.getInstance().needInterceptConfig(key)) {
            value = SwitchMockManager.getInstance().getMockedString(key);
        } else {
            value = this.mRealRVConfigService.getConfig(key, defaultValue);
        }
        // The report is built after the value is settled, so it shows exactly what the caller
        // receives, mocked or real.
        if (RVProxy.get(RVToolsManager.class) != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", (Object) key);
            jsonObject.put("value", (Object) value);
            jsonObject.put("defaultValue", (Object) defaultValue);
            ((RVToolsManager) RVProxy.get(RVToolsManager.class)).dispatchOperationMessage(OperationRequest.obtain(MessageType.SWITCH, jsonObject));
        }
        return value;
    }

    /**
     * Has no OFFLINE check and sends no report, so mocked values apply here in every start mode.
     */
    public String getConfigWithProcessCache(String key, String defaultValue) {
        if (SwitchMockManager.getInstance().needInterceptConfig(key)) {
            return SwitchMockManager.getInstance().getMockedString(key);
        }
        return this.mRealRVConfigService.getConfigWithProcessCache(key, defaultValue);
    }

    RVConfigService getRealRVConfigService() {
        return this.mRealRVConfigService;
    }

    public boolean getConfigBoolean(String key, boolean defaultValue) {
        if (((RVToolsManager) RVProxy.get(RVToolsManager.class)).getStartMode() == RVToolsStartMode.OFFLINE) {
            return this.mRealRVConfigService.getConfigBoolean(key, defaultValue);
        }
        boolean value;
        if (SwitchMockManager.getInstance().needInterceptConfig(key)) {
            value = SwitchMockManager.getInstance().getMockedBoolean(key);
        } else {
            value = this.mRealRVConfigService.getConfigBoolean(key, defaultValue);
        }
        if (RVProxy.get(RVToolsManager.class) != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", (Object) key);
            // Booleans are boxed for the JSON payload; the reported default lets the value be
            // compared with the fallback.
            jsonObject.put("value", (Object) Boolean.valueOf(value));
            jsonObject.put("defaultValue", (Object) Boolean.valueOf(defaultValue));
            ((RVToolsManager) RVProxy.get(RVToolsManager.class)).dispatchOperationMessage(OperationRequest.obtain(MessageType.SWITCH, jsonObject));
        }
        return value;
    }

    @Nullable
    public JSONArray getConfigJSONArray(String key) {
        if (((RVToolsManager) RVProxy.get(RVToolsManager.class)).getStartMode() == RVToolsStartMode.OFFLINE) {
            return this.mRealRVConfigService.getConfigJSONArray(key);
        }
        JSONArray value;
        if (SwitchMockManager.getInstance().needInterceptConfig(key)) {
            value = SwitchMockManager.getInstance().getMockedJSONArray(key);
        } else {
            value = this.mRealRVConfigService.getConfigJSONArray(key);
        }
        if (RVProxy.get(RVToolsManager.class) != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", (Object) key);
            // A null array is reported as the string "[]", while null is still returned to the
            // caller.
            jsonObject.put("value", value == null ? "[]" : value);
            ((RVToolsManager) RVProxy.get(RVToolsManager.class)).dispatchOperationMessage(OperationRequest.obtain(MessageType.SWITCH, jsonObject));
        }
        return value;
    }

    @Nullable
    public JSONObject getConfigJSONObject(String key) {
        if (((RVToolsManager) RVProxy.get(RVToolsManager.class)).getStartMode() == RVToolsStartMode.OFFLINE) {
            return this.mRealRVConfigService.getConfigJSONObject(key);
        }
        JSONObject value;
        if (SwitchMockManager.getInstance().needInterceptConfig(key)) {
            value = SwitchMockManager.getInstance().getMockedJSONObject(key);
        } else {
            value = this.mRealRVConfigService.getConfigJSONObject(key);
        }
        if (RVProxy.get(RVToolsManager.class) != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", (Object) key);
            // A null object is reported as "{}", but the caller still receives null.
            jsonObject.put("value", value == null ? "{}" : value);
            ((RVToolsManager) RVProxy.get(RVToolsManager.class)).dispatchOperationMessage(OperationRequest.obtain(MessageType.SWITCH, jsonObject));
        }
        // The log shows "null" for a missing value and an empty string otherwise, never the
        // object's content.
        RVLogger.d(TAG, String.format("getConfigJSONObject, with key {%s}, with value{%s}", key, value == null ? "null" : ""));
        return value;
    }

    public void putConfigCache(String key, String value) {
        this.mRealRVConfigService.putConfigCache(key, value);
    }

    @Nullable
    public String getConfig(String key, @Nullable String defaultValue, OnConfigChangeListener onConfigChangeListener) {
        // The real service is always called first, with the listener, before the OFFLINE and mock
        // checks; for an intercepted key its result is then replaced by the mocked string.
        String value = this.mRealRVConfigService.getConfig(key, defaultValue, onConfigChangeListener);
        if (((RVToolsManager) RVProxy.get(RVToolsManager.class)).getStartMode() == RVToolsStartMode.OFFLINE) {
            return value;
        }
        if (SwitchMockManager.getInstance().needInterceptConfig(key)) {
            value = SwitchMockManager.getInstance().getMockedString(key);
        }
        if (RVProxy.get(RVToolsManager.class) != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", (Object) key);
            // A null or empty value is reported as an empty string, although the original value is
            // returned.
            jsonObject.put("value", TextUtils.isEmpty(value) ? "" : value);
            jsonObject.put("defaultValue", (Object) defaultValue);
            ((RVToolsManager) RVProxy.get(RVToolsManager.class)).dispatchOperationMessage(OperationRequest.obtain(MessageType.SWITCH, jsonObject));
        }
        return value;
    }
}
