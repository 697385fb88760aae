/*
 * Holds one casc protocol request: app id, site, a required payload string, an optional receiver
 * and a channel type. The four-argument constructor leaves receiver null, and the five-argument
 * one sets it. The fields are private and have only getters, so a request does not change after it
 * is built.
 */
package com.taobao.message.datasdk.ext.wx.casc;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.mobileim.common.WxConstant;

public class CascProtocolReq {
    @WxConstant.CascConstants.AppId
    private String appId;
    @WxConstant.CascConstants.Site
    private String site;
    @NonNull
    private String data;
    @Nullable
    private String receiver;
    /**
     * Both constructors assign this field from their argument, so the PAAS initializer never
     * survives construction.
     */
    private ChannelType channelType = ChannelType.PAAS;


    public CascProtocolReq(String appId, String site, @NonNull String data, @NonNull ChannelType channelType) {
        this.appId = appId;
        this.site = site;
        this.data = data;
        this.channelType = channelType;
    }

    public String getAppId() {
        return appId;
    }

    public ChannelType getChannelType() {
        return channelType;
    }

    @NonNull
    public String getData() {
        return data;
    }

    @Nullable
    public String getReceiver() {
        return receiver;
    }

    public String getSite() {
        return site;
    }

    public CascProtocolReq(String appId, String site, @NonNull String data, @Nullable String receiver, @NonNull ChannelType channelType) {
        this.appId = appId;
        this.site = site;
        this.data = data;
        this.receiver = receiver;
        this.channelType = channelType;
    }

    public enum ChannelType {
        PAAS,
        SAAS
    }
}
