/*
 * Builds one conversation service, one message service and one profile service per identifier and
 * channel type. The constructor registers the conversation and message services in
 * GlobalContainer, so they can be looked up as soon as the facade exists, before init runs. init
 * and unInit start and stop only those two services, the message service first in both; the
 * profile service is created here but never initialized or torn down by this class.
 */
package com.taobao.message.init;

import com.taobao.message.datasdk.facade.AbsABDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.inter.IProfileServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.ProfileServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.platform.service.conversation.NewDTalkConversationServiceFacade;
import com.taobao.message.platform.service.message.NewIMDTalkMessageServiceImpl;

/**
 * The data services of the DingTalk channel of an account: its conversation and message services
 * (registered in GlobalContainer under their own classes, where the channel's start finds them to
 * join the DingTalk engine) and profiles; DingTalk has no group or relation service here.
 */
public class DTalkDataSDKServiceFacade extends AbsABDataSDKServiceFacade {

    private final NewDTalkConversationServiceFacade mConversationService;
    private final NewIMDTalkMessageServiceImpl mMessageService;
    private final IProfileServiceFacade mProfileService;

    public DTalkDataSDKServiceFacade(String identifier, String channelType) {
        super(identifier, channelType);
        mConversationService = new NewDTalkConversationServiceFacade(identifier, channelType);
        mMessageService = new NewIMDTalkMessageServiceImpl(identifier, channelType);
        mProfileService = new ProfileServiceFacade(identifier, channelType);
        // Each entry is keyed by the concrete class together with the identifier and channel type.
        GlobalContainer.getInstance().register(NewDTalkConversationServiceFacade.class, identifier, channelType, mConversationService);
        GlobalContainer.getInstance().register(NewIMDTalkMessageServiceImpl.class, identifier, channelType, mMessageService);
    }

    @Override
    public IConversationServiceFacade getConversationService() {
        return mConversationService;
    }

    @Override
    public IMessageServiceFacade getMessageService() {
        return mMessageService;
    }

    @Override
    public IProfileServiceFacade getProfileService() {
        return mProfileService;
    }

    @Override
    public void init() {
        // The message service is started before the conversation service; unInit keeps the same
        // order.
        mMessageService.init();
        mConversationService.init();
    }

    @Override
    public void unInit() {
        // Logs at error level with the identifier and channel on every teardown; the
        // GlobalContainer entries made in the constructor are left in place.
        MessageLog.e("DTalkDataSDKServiceFacade", "unInit " + identifier + " " + channelType);
        mMessageService.unInit();
        mConversationService.unInit();
    }
}
