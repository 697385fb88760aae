package com.alibaba.aliweex;

import android.app.Application;
import android.support.v7.taobao.util.Globals;

import com.alibaba.aliweex.adapter.IEventModuleAdapter;
import com.taobao.orange.OrangeConfig;

/**
 * The weex container's shared settings; its switches are read from the orange config, and the
 * app hands it the adapter that opens the urls its pages ask to open.
 * It runs in the app's application.
 */
public class AliWeex {

    private static final AliWeex INSTANCE = new AliWeex();

    private final IConfigAdapter configAdapter = new IConfigAdapter() {
        @Override
        public String getConfig(String group, String key, String defaultValue) {
            return OrangeConfig.getInstance().getConfig(group, key, defaultValue);
        }
    };

    private IEventModuleAdapter eventModuleAdapter;

    public static AliWeex getInstance() {
        return INSTANCE;
    }

    public IConfigAdapter getConfigAdapter() {
        return configAdapter;
    }

    public IEventModuleAdapter getEventModuleAdapter() {
        return eventModuleAdapter;
    }

    public void setEventModuleAdapter(IEventModuleAdapter adapter) {
        eventModuleAdapter = adapter;
    }

    public Application getApplication() {
        return Globals.getApplication();
    }
}
