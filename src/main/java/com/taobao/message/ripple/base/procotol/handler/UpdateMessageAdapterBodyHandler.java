/*
 * Turns a protocol body string into an UpdateMessageBody by delegating to
 * UpdateMessageAdapterConverter.convert, returning its result unchanged, so null and failure
 * handling depend on that converter.
 */
package com.taobao.message.ripple.base.procotol.handler;

import android.support.annotation.NonNull;

import com.taobao.message.ripple.base.procotol.ProtocolBodyHandler;
import com.taobao.message.ripple.base.procotol.body.UpdateMessageBody;
import com.taobao.message.ripple.base.procotol.convert.UpdateMessageAdapterConverter;

public class UpdateMessageAdapterBodyHandler implements ProtocolBodyHandler<UpdateMessageBody> {
    @Override
    public UpdateMessageBody process(@NonNull String body) {
        UpdateMessageBody model = UpdateMessageAdapterConverter.convert(body);
        return model;
    }
}
