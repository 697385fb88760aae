/*
 * Eager singleton that forwards tracking actions to the host adapter, which stays null until
 * setTrackAdapter runs.
 */
package com.alibaba.poplayer.track;

import com.alibaba.poplayer.norm.IUserTrackAdapter;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.utils.PopLayerLog;

import java.util.Map;

/**
 * 埋点：交给宿主设置的上报适配器。
 */
public class UserTrackManager {
    private static final UserTrackManager sInstance = new UserTrackManager();

    private IUserTrackAdapter mAdapter;

    public static UserTrackManager instance() {
        return sInstance;
    }

    public void setTrackAdapter(IUserTrackAdapter adapter) {
        this.mAdapter = adapter;
    }

    public void trackAction(String category, String uuid, BaseConfigItem configItem, Map<String, String> args) {
        // With no adapter set the action is dropped; anything the adapter throws is logged and
        // swallowed, so tracking cannot break the caller.
        try {
            if (mAdapter != null) {
                mAdapter.trackAction(category, uuid, configItem, args);
            }
        } catch (Throwable e) {
            PopLayerLog.log("UserTrackManager.trackAction.error.", e);
        }
    }

    /**
     * PopLayer 自身生命周期的类别，配置了强制上报的弹层总会上报它们。
     */
    public boolean isForceTrackCategory(String category) {
        // Exactly two categories qualify; any other, containerLifeCycle included, gives false.
        return "sdkLifeCycle".equals(category) || "configUpdate".equals(category);
    }
}
