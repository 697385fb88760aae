/*
 * Mutable pair of strings, an identifier and a channel type, both set by the only constructor and
 * changeable later through setters. It is the type that IBaseSdkPoint.onInitContext receives.
 */
package com.taobao.message.datasdk.facade.openpoint;

/**
 * 用户上下文
 */
public class UserContext {
    private String identifier, channelType;

    public UserContext(String identifier, String channelType){
        this.identifier = identifier;
        this.channelType = channelType;
    }

    public String getChannelType() {
        return channelType;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
