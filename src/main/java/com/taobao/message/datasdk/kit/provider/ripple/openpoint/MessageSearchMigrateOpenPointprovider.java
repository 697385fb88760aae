package com.taobao.message.datasdk.kit.provider.ripple.openpoint;

import com.taobao.message.service.inter.message.model.Message;

import java.util.List;

/**
 * Turns stored messages into the form the search index takes when old data is migrated.
 */
public interface MessageSearchMigrateOpenPointprovider {

    List<Message> migrate(List<Message> messages);
}
