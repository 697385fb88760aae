/*
 * Holds one share target in final fields set by the constructor: a display name, its
 * ShareTargetType and an icon resource id.
 */
package com.taobao.share.business;

import com.ut.share.business.ShareTargetType;

/**
 * 分享面板上的一个目标: 名字, 渠道和图标
 */
public class ShareTargetItem {
    public final String name;
    public final ShareTargetType targetType;
    public final int iconResId;

    public ShareTargetItem(String name, ShareTargetType targetType, int iconResId) {
        this.name = name;
        this.targetType = targetType;
        this.iconResId = iconResId;
    }
}
