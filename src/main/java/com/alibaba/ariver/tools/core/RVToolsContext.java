/*
 * Per-install holder of the start parameters and, in network mode, the network config, with
 * shortcuts into both. getDeviceId and getWebSocketUrl assume a network-mode install has stored
 * the config, and throw NullPointerException otherwise.
 */
package com.alibaba.ariver.tools.core;

import android.os.Bundle;

import com.alibaba.ariver.app.api.activity.StartClientBundle;

public class RVToolsContext {

    private RVToolsNetWorkConfig mNetWorkConfig;

    private RVToolsStartParam mRVToolsStartParam;

    public String getDeviceId() {
        return mNetWorkConfig.getDeviceId();
    }

    public RVToolsNetWorkConfig getNetWorkConfig() {
        return mNetWorkConfig;
    }

    public RVToolsStartParam getRVToolsStartParam() {
        return mRVToolsStartParam;
    }

    public StartClientBundle getStartClientBundle() {
        return getRVToolsStartParam().getTinyAppStartClientBundle();
    }

    public Bundle getStartParam() {
        return getStartClientBundle().startParams;
    }

    public String getWebSocketUrl() {
        return mNetWorkConfig.getWebSocketUrl();
    }

    public boolean isNetWorkMode() {
        // Derives the mode from the start parameters, so setRVToolsStartParam must be called
        // before this.
        return getRVToolsStartParam().getStartMode() == RVToolsStartMode.NETWORK;
    }

    public void setNetWorkConfig(RVToolsNetWorkConfig netWorkConfig) {
        this.mNetWorkConfig = netWorkConfig;
    }

    public void setRVToolsStartParam(RVToolsStartParam RVToolsStartParam) {
        this.mRVToolsStartParam = RVToolsStartParam;
    }
}
