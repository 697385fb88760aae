/*
 * Sets up the IMBA channel of one account and tears it down again. initService first runs the base
 * class setup. It then creates and inits a data SDK facade and registers it in GlobalContainer,
 * along with a login-state provider. Both are keyed by the account identifier and this channel
 * type. unInit fetches that same facade by the same key and stops it, then the message and profile
 * managers of the same pair, so initService has to run before unInit.
 */
package com.taobao.message.launcher.init;

import com.taobao.message.account.IChannelLoginStateProvider;
import com.taobao.message.datasdk.facade.AMPDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.IDataSDKLifecycle;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.login.AppLoginStateProviderImpl;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageMgr;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileMgr;

/**
 * Channel initializer for the IMBA channel: profile setup, the data facade and the app's login as
 * the channel's login state (as the CC channel, without its group and event services).
 */
public class ImbaNewChannelInitialize extends BaseNewChannelInitialize {

    private static final String TAG = "ImbaNewChannelInitialize";

    public ImbaNewChannelInitialize(String identifier, String type) {
        super(identifier, type);
    }

    @Override
    public void initService() {
        super.initService();
        // The facade is keyed by identifier and channelType, the exact pair unInit later uses to
        // find it again.
        IDataSDKLifecycle dataSDKServiceFacade = new AMPDataSDKServiceFacade(identifier, this.channelType);
        dataSDKServiceFacade.init();
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, identifier, this.channelType, dataSDKServiceFacade);
        // The provider answers isLogin from the ILoginStateAdapter registered for the same
        // identifier and channel, so the channel counts as logged in only while that adapter
        // exists and says so.
        GlobalContainer.getInstance().register(IChannelLoginStateProvider.class, identifier, this.channelType, new AppLoginStateProviderImpl(identifier, channelType));
    }

    @Override
    public void unInit() {
        MessageLog.e(TAG, "unInit " + identifier + " " + channelType);
        // The facade is looked up rather than held in a field, so it must still be registered
        // under this identifier and channel when unInit runs.
        GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, channelType).unInit();
        MessageMgr.getInstance(identifier, channelType).unInitMessageMgr();
        ProfileMgr.getInstance(identifier, channelType).unInitProfileMgr();
    }
}
