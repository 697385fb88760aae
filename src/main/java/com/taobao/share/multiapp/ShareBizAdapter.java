package com.taobao.share.multiapp;

/**
 * 分享业务的宿主适配: 宿主通过 setShareChannel 提供渠道 appId, 没有提供时各渠道都没有 appId
 */
public class ShareBizAdapter {

    private static final ShareBizAdapter INSTANCE = new ShareBizAdapter();

    private volatile IShareChannel shareChannel;

    public static ShareBizAdapter getInstance() {
        return INSTANCE;
    }

    public void setShareChannel(IShareChannel shareChannel) {
        this.shareChannel = shareChannel;
    }

    public IShareChannel getShareChannel() {
        IShareChannel channel = shareChannel;
        if (channel == null) {
            channel = new IShareChannel() {
                @Override
                public String getMomoAppid() {
                    return null;
                }

                @Override
                public String getFeiliaoAppid() {
                    return null;
                }
            };
        }
        return channel;
    }
}
