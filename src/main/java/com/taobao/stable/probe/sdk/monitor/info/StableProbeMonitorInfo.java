/*
 * Abstract serializable base for monitor records, carrying an error code, sub-code, messages and
 * free-form params. Its setters return this so calls can be chained, as the factory does with
 * rootNode(...).errorCode(...). Subclasses extend getMonitorCase with their own prefix and may
 * override getRootNode.
 */
package com.taobao.stable.probe.sdk.monitor.info;

import android.support.annotation.Keep;

import com.taobao.stable.probe.sdk.log.StableProbeLog;
import com.taobao.stable.probe.sdk.monitor.error.StableProbeMonitorErrorCode;
import com.taobao.stable.probe.sdk.treelog.node.RootNode;
import com.taobao.stable.probe.sdk.treelog.service.impl.TreeLogNodeService;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@Keep
public abstract class StableProbeMonitorInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 6797061548062041335L;
    public int errorCode; // 错误编码
    public String errorCodeDescribe; // 错误描述
    public int subErrorCode; // 错误子编码
    public String errorMessage; //报错信息
    public String subErrorMessage; //子报错信息
    /**
     * Null until params or param is first called, then created as a HashMap.
     */
    public Map<String, Object> params;


    /**
     * Sets the description at the same time; an unknown code gives an empty description.
     */
    public StableProbeMonitorInfo errorCode(int errorCode) {
        this.errorCode = errorCode;
        this.errorCodeDescribe = StableProbeMonitorErrorCode.getErrorName(errorCode);
        return this;
    }

    public StableProbeMonitorInfo errorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    /**
     * Returns the current root node from TreeLogNodeService, or null after logging if that call
     * throws.
     */
    public RootNode getRootNode() {
        RootNode rootNode = null;
        try {
            return TreeLogNodeService.getInstance().getCurrentRootNode();
        } catch (Exception e) {
            StableProbeLog.printLog("StableProbeMonitorInfo getRootNode " + e.getMessage());
        }
        return rootNode;
    }


    public String getMonitorCase() {
        // Formats as code then sub-code; errorCode 1005 with no sub-code set gives "1005_0".
        return String.format("%d_%d", errorCode, subErrorCode);
    }

    public StableProbeMonitorInfo subErrorCode(int subErrorCode) {
        this.subErrorCode = subErrorCode;
        return this;
    }


    public StableProbeMonitorInfo subErrorMessage(String subErrorMessage) {
        this.subErrorMessage = subErrorMessage;
        return this;
    }


    /**
     * Calls the overridable getMonitorCase, so subclass prefixes are included; "1005_0" with word
     * "x" gives "1005_0_x".
     */
    public String getMonitorCase(String word) {
        return String.format("%s_%s", getMonitorCase(), word);
    }


    /**
     * Merges into any existing entries, so a repeated key takes the new value. Passing null throws
     * NullPointerException from HashMap.putAll.
     */
    public StableProbeMonitorInfo params(Map<String, Object> params) {
        if (this.params == null) {
            this.params = new HashMap<>();
        }
        this.params.putAll(params);
        return this;
    }

    /**
     * HashMap accepts null keys and values, so neither is rejected here.
     */
    public StableProbeMonitorInfo param(String key, Object value) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
        return this;
    }
}
