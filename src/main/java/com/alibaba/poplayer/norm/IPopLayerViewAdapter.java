/*
 * Host rule that blocks a layer, given the event uri, the config item and a list of blacklisted
 * uris.
 */
package com.alibaba.poplayer.norm;

import android.net.Uri;

import com.alibaba.poplayer.trigger.BaseConfigItem;

import java.util.List;

public interface IPopLayerViewAdapter {
    /**
     * 弹层是否命中黑名单，命中的不弹。
     */
    boolean isHitBlackList(Uri uri, BaseConfigItem item, List<String> blackList);
}
