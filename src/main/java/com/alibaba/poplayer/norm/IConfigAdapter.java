/*
 * Host configuration source; PageConfigManager reads the uuid list key and then each uuid's item
 * through getConfigItemByKey, passing the application context.
 */
package com.alibaba.poplayer.norm;

import android.content.Context;

import com.alibaba.poplayer.PopLayer;

/**
 * 弹层配置来源：按 key 取配置，配置变化时通知 PopLayer。
 */
public interface IConfigAdapter {
    void addConfigObserver(Context context, PopLayer popLayer);

    String getConfigItemByKey(Context context, String key);

    void initializeConfigContainer(Context context, PopLayer popLayer);
}
