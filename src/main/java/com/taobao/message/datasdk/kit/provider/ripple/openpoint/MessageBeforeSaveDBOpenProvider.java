package com.taobao.message.datasdk.kit.provider.ripple.openpoint;

import com.taobao.message.service.inter.message.model.Message;

/**
 * Adjusts a message before it is written to the database.
 */
public interface MessageBeforeSaveDBOpenProvider {

    Message prepareMessage(Message message);
}
