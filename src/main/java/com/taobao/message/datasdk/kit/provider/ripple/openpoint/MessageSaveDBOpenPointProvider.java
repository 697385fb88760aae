/*
 * Paired callbacks around a database write; both get the same message list and a free-form
 * business context map.
 */
package com.taobao.message.datasdk.kit.provider.ripple.openpoint;

import com.taobao.message.service.inter.message.model.Message;

import java.util.List;
import java.util.Map;

/**
 * Hooks around saving messages to the database.
 */
public interface MessageSaveDBOpenPointProvider {

    void beforeSaveDB(List<Message> messages, Map<String, Object> bizCtx);

    void afterSaveDB(List<Message> messages, Map<String, Object> bizCtx);
}
