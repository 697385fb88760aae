package com.taobao.message.datasdk.facade.inter.impl.all;

import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;

/**
 * The conversation service over all channels of an account.
 */
public interface IAllConversationServiceFacade extends IConversationServiceFacade {
}
