/*
 * Adds no behaviour of its own: the constructor passes identifier, codeModel and the given message
 * service straight to MessageExtServiceImpl.
 */
package com.taobao.message.platform.service.message;

import com.taobao.message.service.base.message.MessageExtServiceImpl;
import com.taobao.message.service.inter.message.MessageService;

public class IMDTalkMessageExtServiceImpl extends MessageExtServiceImpl {


    public IMDTalkMessageExtServiceImpl(String identifier, String codeModel, MessageService messageService) {
        super(identifier, codeModel, messageService);
    }
}
