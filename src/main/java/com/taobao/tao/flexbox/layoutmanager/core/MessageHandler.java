package com.taobao.tao.flexbox.layoutmanager.core;

import com.taobao.tao.flexbox.layoutmanager.event.EventHandlerCallback;

import java.util.Map;

/**
 * Handles a message a node sends ("link", tracking...).
 *
 * @return whether the message was consumed
 */
public interface MessageHandler {
    boolean onHandleTNodeMessage(TNode sender, TNode node, String command, String subCommand, Map params, EventHandlerCallback callback);
}
