package com.taobao.message.launcher.init.dependency;

import com.taobao.messagesdkwrapper.messagesdk.msg.host.IConversationOpenPoint;
import com.taobao.messagesdkwrapper.messagesdk.msg.host.IMessageHost;
import com.taobao.messagesdkwrapper.messagesdk.msg.host.IMessageOpenPoint;

public class NewSdkOpenPointImpl implements IMessageHost {


    protected String mIdentity;
    protected String mIdentityType;

    public NewSdkOpenPointImpl(String identity, String identityType) {

        mIdentity = identity;
        mIdentityType = identityType;
    }

    @Override
    public IMessageOpenPoint getMsgOpenPoint() {
        return new NewBaseSdkMsgOpenPointImpl(mIdentity, mIdentityType);
    }

    @Override
    public IConversationOpenPoint getConvOpenPoint() {
        return null;
    }

    @Override
    public int getMaxSizeOnListAllConversation() {
        return 500;
    }
}
