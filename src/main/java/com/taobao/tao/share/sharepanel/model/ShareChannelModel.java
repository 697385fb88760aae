/*
 * Wraps one ShareChannelInfo as a channel-cell component. The constructor copies the channel type
 * into targetType, so a null info throws at construction.
 */
package com.taobao.tao.share.sharepanel.model;

import com.taobao.share.common.component.ComponentType;
import com.taobao.share.common.component.ShareComponent;

/**
 * 面板上一个渠道格子的数据
 */
public class ShareChannelModel extends ShareComponent {

    private final ShareChannelInfo channelInfo;

    public ShareChannelModel(ShareChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
        this.targetType = channelInfo.getChannelType();
    }

    public ShareChannelInfo getChannelInfo() {
        return channelInfo;
    }

    @Override
    public ComponentType getComponentType() {
        return ComponentType.CHANNEL_ITEM;
    }
}
