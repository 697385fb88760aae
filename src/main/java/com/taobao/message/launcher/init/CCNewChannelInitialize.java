/*
 * Sets up the "cc" channel for one identifier. initService runs the base profile setup, then
 * initializes and registers a data SDK facade, injects open points, initializes the group manager,
 * and registers an event service and a login state provider. startReceiveMessage starts message
 * sync separately. unInit releases the facade, the message, profile and group managers, and the
 * sync, in that order.
 */
package com.taobao.message.launcher.init;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IChannelLoginStateProvider;
import com.taobao.message.service.inter.event.EventService;
import com.taobao.message.datasdk.ext.event.ImEventService;
import com.taobao.message.datasdk.facade.AMPDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.IDataSDKLifecycle;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.init.dependency.CCNewOpenPointImpl;
import com.taobao.message.launcher.init.sync.NewMessageSyncInit;
import com.taobao.message.launcher.login.AppLoginStateProviderImpl;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupMgr;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageMgr;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileMgr;

public class CCNewChannelInitialize extends BaseNewChannelInitialize {

    private static final String TAG = "CCNewChannelInitialize";

  public CCNewChannelInitialize(String identifier, String type) {
        super(identifier, type);
    }

    @Override
    public void initService(){
        // Runs first so ProfileMgr is ready before the facade and open points are set up.
        super.initService();
        /**
         * 初始化SDKServiceFacade
         */
        IDataSDKLifecycle wukongDataSDKServiceFacade = new AMPDataSDKServiceFacade(identifier, this.channelType);
        wukongDataSDKServiceFacade.init();
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, identifier, this.channelType, wukongDataSDKServiceFacade);

        CCNewOpenPointImpl amsOpenPoint = new CCNewOpenPointImpl(identifier, this.channelType);
        amsOpenPoint.inject();

        /**
         * CC系统群初始化
         */
        GroupMgr.getInstance(identifier, this.channelType).initGroupMgr();
        // Needs an account already stored for this identifier in AccountContainer; its user id is
        // fixed into the ImEventService when it is built.
        GlobalContainer.getInstance().register(EventService.class, identifier, channelType, new ImEventService(identifier, this.channelType, AccountContainer.getInstance().getAccount(identifier).getUserId()));
        // Registered under this channel's type, separate from the "im_cc" provider that
        // AllServiceInit registers.
        GlobalContainer.getInstance().register(IChannelLoginStateProvider.class, identifier, this.channelType, new AppLoginStateProviderImpl(identifier, channelType));


    }

    @Override
    public void startReceiveMessage() {
        // Message sync starts only when this method is called, not during initService, so the
        // caller decides when receiving begins.
        NewMessageSyncInit.init(identifier, Env.getApplication());
    }

    @Override
    public void unInit(){
        MessageLog.e(TAG, "unInit " + identifier + " " + channelType);
        // Throws NullPointerException unless initService already registered the facade under this
        // identifier and channel.
        GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, channelType).unInit();
        MessageMgr.getInstance(identifier, channelType).unInitMessageMgr();
        ProfileMgr.getInstance(identifier, channelType).unInitProfileMgr();
        GroupMgr.getInstance(identifier, channelType).unInitGroupMgr();
        // Sync is stopped last, after the managers it fed have been released.
        NewMessageSyncInit.unInit(identifier);
    }

}
