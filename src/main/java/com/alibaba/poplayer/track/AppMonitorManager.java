/*
 * Eager singleton holding the host's monitoring adapter.
 */
package com.alibaba.poplayer.track;

import com.alibaba.poplayer.norm.IAppMonitorAdapter;

/**
 * 监控：交给宿主设置的监控适配器。
 */
public class AppMonitorManager {
    private static final AppMonitorManager sInstance = new AppMonitorManager();

    /**
     * Null until setAppMonitorAdapter runs; callers such as MonitorTrackCommon skip reporting
     * while it is null.
     */
    private IAppMonitorAdapter mAdapter;

    public static AppMonitorManager instance() {
        return sInstance;
    }

    public void setAppMonitorAdapter(IAppMonitorAdapter adapter) {
        this.mAdapter = adapter;
    }

    public IAppMonitorAdapter getAppMonitorAdapter() {
        return mAdapter;
    }
}
