package com.taobao.message.biz.viewmap;

/**
 * The view-map data cache of an account's DingTalk conversations, kept in GlobalContainer per
 * account and channel.
 */
public class ImDTalkNewConversationViewMapDataCache {

    private final String mIdentifier;
    private final String mChannelType;

    public ImDTalkNewConversationViewMapDataCache(String identifier, String channelType) {
        this.mIdentifier = identifier;
        this.mChannelType = channelType;
    }

    @Override
    public String toString() {
        return "ImDTalkNewConversationViewMapDataCache{" + mIdentifier + ", " + mChannelType + '}';
    }
}
