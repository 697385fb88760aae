/*
 * Starts performance monitoring for the application. It copies any given parameters into its own
 * map, stores the application as the shared context and then installs the manager with the
 * launch-end pages.
 */
package com.taobao.monitor.adapter;

import android.app.Application;

import com.taobao.application.common.ApmManager;
import com.taobao.monitor.impl.common.Global;
import com.taobao.monitor.impl.processor.launcher.PageList;

import java.util.HashMap;
import java.util.Map;

/**
 * APM入口：记下应用参数并开始跟踪页面，启动结束页由PageList登记
 */
public class OtherAppApmInitiator {
    private final Map<String, String> params = new HashMap<>();

    public void init(Application application, HashMap<String, String> params) {
        // A null parameter map is allowed and leaves the map empty.
        if (params != null) {
            this.params.putAll(params);
        }
        // Set before install, so code that reads Global.instance().context() from here on finds
        // the application.
        Global.instance().setContext(application);
        ApmManager.install(application, PageList.getLaunchEndPages());
    }
}
