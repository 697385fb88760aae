package com.taobao.message.launcher.init.dependency;

import com.taobao.messagesdkwrapper.messagesdk.msg.host.IConversationOpenPoint;

/**
 * The message engine's open points of the cc channel: the common message open point and the cc
 * conversation open point.
 */
public class NewCCSdkOpenPointImpl extends NewSdkOpenPointImpl {

    public NewCCSdkOpenPointImpl(String identity, String identityType) {
        super(identity, identityType);
    }

    @Override
    public IConversationOpenPoint getConvOpenPoint() {
        return new NewCCConversationOpenPointImpl(mIdentity, mIdentityType);
    }
}
