/*
 * Turns a protocol body string into a Message by delegating to
 * DownMessageAdapterConverter.convert, returning its result unchanged, so null and failure
 * handling depend on that converter.
 */
package com.taobao.message.ripple.base.procotol.handler;

import android.support.annotation.NonNull;

import com.taobao.message.ripple.base.procotol.ProtocolBodyHandler;
import com.taobao.message.ripple.base.procotol.convert.DownMessageAdapterConverter;
import com.taobao.message.service.inter.message.model.Message;

public class DownMessageAdapterBodyHandler  implements ProtocolBodyHandler<Message> {
    @Override
    public Message process(@NonNull String body) {
        Message model = DownMessageAdapterConverter.convert(body);
        return model;
    }
}
