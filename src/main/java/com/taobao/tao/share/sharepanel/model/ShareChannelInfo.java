/*
 * Value object for one channel cell. The channel type string doubles as target value and target
 * type, getType returns the same number as getTargetGroup, and the name is reused as the content
 * description. The icon is a resource id given at construction or a URL set later through
 * setIconUrl.
 */
package com.taobao.tao.share.sharepanel.model;

/**
 * 面板上的一个渠道: 渠道名 (ShareTargetType 的值), 显示的名字和图标, 分组 (1 应用内的工具和联系人, 2 别的应用)
 */
public class ShareChannelInfo {

    private String channelType;
    private String name;
    private String iconUrl;
    /**
     * -1 until setIconUrl sets it to 0.
     */
    private int imageType = -1;
    private int imageResId;
    private String picUrl;
    private String contentDescription;
    /**
     * ShareChannelManager passes 2 for WeChat, QQ and SMS, and 1 for contacts and the three tools.
     */
    private int targetGroup;

    public ShareChannelInfo(String channelType, String name, int imageResId, int targetGroup) {
        this.channelType = channelType;
        this.targetGroup = targetGroup;
        this.name = name;
        this.imageResId = imageResId;
        this.contentDescription = name;
    }

    public String getChannelType() {
        return channelType;
    }

    public String getTargetValue() {
        return channelType;
    }

    public String getTargetType() {
        return channelType;
    }

    public int getTargetGroup() {
        return targetGroup;
    }

    public int getType() {
        return targetGroup;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        this.imageType = 0;
    }

    public int getImageType() {
        return imageType;
    }

    public int getImageResId() {
        return imageResId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getContentDescription() {
        return contentDescription;
    }
}
