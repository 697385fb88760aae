package com.taobao.message.launcher.init.dependency;

import com.taobao.messagesdkwrapper.messagesdk.msg.host.IConversationOpenPoint;

/**
 * The message engine's open points of the bc channel: the common message and conversation open
 * points.
 */
public class BcNewSdkOpenPointImpl extends NewSdkOpenPointImpl {

    public BcNewSdkOpenPointImpl(String identity, String identityType) {
        super(identity, identityType);
    }

    @Override
    public IConversationOpenPoint getConvOpenPoint() {
        return new NewBaseConversationOpenPoint(mIdentity, mIdentityType);
    }
}
