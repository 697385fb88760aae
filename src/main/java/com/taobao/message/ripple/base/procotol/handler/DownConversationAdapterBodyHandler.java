/*
 * Turns a protocol body string into a Conversation by delegating to
 * DownConversationAdapterConverter.convert, returning its result unchanged, so null and failure
 * handling depend entirely on that converter.
 */
package com.taobao.message.ripple.base.procotol.handler;

import android.support.annotation.NonNull;

import com.taobao.message.ripple.base.procotol.ProtocolBodyHandler;
import com.taobao.message.ripple.base.procotol.convert.DownConversationAdapterConverter;
import com.taobao.message.service.inter.conversation.model.Conversation;

public class DownConversationAdapterBodyHandler implements ProtocolBodyHandler<Conversation> {
    @Override
    public Conversation process(@NonNull String body) {
        Conversation model = DownConversationAdapterConverter.convert(body);
        return model;
    }
}
