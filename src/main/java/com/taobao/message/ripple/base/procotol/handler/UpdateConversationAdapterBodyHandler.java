/*
 * Turns a protocol body string into a ConversationBody by delegating to
 * UpdateConversationAdapterConverter.convert, returning its result unchanged, so null and failure
 * handling depend entirely on that converter.
 */
package com.taobao.message.ripple.base.procotol.handler;

import android.support.annotation.NonNull;

import com.taobao.message.ripple.base.procotol.ProtocolBodyHandler;
import com.taobao.message.ripple.base.procotol.body.ConversationBody;
import com.taobao.message.ripple.base.procotol.convert.UpdateConversationAdapterConverter;

public class UpdateConversationAdapterBodyHandler implements ProtocolBodyHandler<ConversationBody> {
    @Override
    public ConversationBody process(@NonNull String body) {
        ConversationBody model = UpdateConversationAdapterConverter.convert(body);
        return model;
    }
}
