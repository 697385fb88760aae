/*
 * Base class for open-point providers tied to one account identifier and channel type. The
 * constructor stores the pair, looks up the account and caches the message host. inject() then
 * publishes the provider and hands that host to the message manager. Every getter here returns
 * null, so a subclass overrides the ones it supplies.
 */
package com.taobao.message.launcher.init.dependency;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.facade.init.MsgSDKNewOpenPointProvider;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.IConversationViewMapOpenPoint;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.IMessageViewMapOpenPoint;
import com.taobao.message.datasdk.facade.openpoint.IMsgArriveOpenPointProvider;
import com.taobao.message.datasdk.facade.openpoint.IMsgSendAfterOpenPointProvider;
import com.taobao.message.datasdk.facade.openpoint.IMsgSendBeforeOpenPointProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageMgr;
import com.taobao.messagesdkwrapper.messagesdk.msg.host.IMessageHost;

import java.util.List;

public abstract class BaseNewOpenPointImpl implements MsgSDKNewOpenPointProvider {

    protected IMessageHost mIMessageHost;
    protected IMsgArriveOpenPointProvider mIMsgArriveOpenPointProvider;
    protected IMsgSendAfterOpenPointProvider mIMsgSendAfterOpenPointProvider;
    protected IMsgSendBeforeOpenPointProvider mIMsgSendBeforeOpenPointProvider;
    protected String identifier;
    protected String channelType;
    protected IAccount mAccount;
    /**
     * Both fields must be set before setOpenPoint(). That call reaches a subclass's
     * getIMessageHost() before the subclass constructor body runs, and the overrides build the
     * host from identifier and channelType.
     */
    public BaseNewOpenPointImpl(String identifier,String channelType){
        this.identifier = identifier;
        this.channelType = channelType;
        mAccount = AccountContainer.getInstance().getAccount(identifier);
        setOpenPoint();
    }
    private void setOpenPoint(){
        mIMessageHost = getIMessageHost();
    }

    /**
     * The provider is registered under its identifier and channel type before the message manager
     * for the same pair is initialised. getIMessageHost() is called again here, so a caching
     * override passes the host it built during construction, while this base passes null.
     */
    public void inject(){
        GlobalContainer.getInstance().register(MsgSDKNewOpenPointProvider.class,identifier,channelType, this);
        MessageMgr.getInstance(identifier,channelType).initMessageMgr(getIMessageHost());
    }
    @Override
    public List<IConversationViewMapOpenPoint> getConversationViewMapOpenPointProviders() {
        return null;
    }

    @Override
    public IMessageHost getIMessageHost() {
        return null;
    }

    @Override
    public List<IMessageViewMapOpenPoint> getMessageViewMapOpenPointProviders() {
        return null;
    }

    @Override
    public IMsgArriveOpenPointProvider getMsgArriveOpenPointProvider() {
        return null;
    }

}
