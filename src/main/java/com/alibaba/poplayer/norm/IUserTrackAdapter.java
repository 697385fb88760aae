/*
 * Host tracking sink; UserTrackManager forwards each action to it and catches anything it throws.
 */
package com.alibaba.poplayer.norm;

import com.alibaba.poplayer.trigger.BaseConfigItem;

import java.util.Map;

/**
 * 宿主的埋点上报。
 */
public interface IUserTrackAdapter {
    void trackAction(String category, String uuid, BaseConfigItem configItem, Map<String, String> args);
}
