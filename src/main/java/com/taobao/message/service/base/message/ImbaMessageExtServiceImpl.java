/*
 * IMBA variant of the message-ext service that adds no behaviour, passing identifier, type and the
 * wrapped MessageService to MessageExtServiceImpl.
 */
package com.taobao.message.service.base.message;

import com.taobao.message.service.inter.message.MessageService;

/**
 * Impl of {@link MessageExtService} for IMBA module.
 *
 */
public class ImbaMessageExtServiceImpl extends MessageExtServiceImpl {

    public ImbaMessageExtServiceImpl(String identifier, String type, MessageService messageService) {
        super(identifier, type, messageService);
    }
}
