/*
 * Handles the link command by opening the params url entry through the AdapterFactory navigator,
 * using the receiving node's context.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterFactory;
import com.taobao.tao.flexbox.layoutmanager.event.EventHandlerCallback;

import java.util.Map;

/**
 * 跳转
 * */
public class LinkFilter implements MessageHandler {
    @Override
    public boolean onHandleTNodeMessage(TNode sender, TNode node, String command, String subCommand, Map params, EventHandlerCallback callback) {
        // Returns true only for link, marking the message handled; any other command returns
        // false.
        if (command.equals("link")) {
            AdapterFactory.getInstance().getNavigator().openURL(node.getContext(), (String) params.get("url"), null);
            return true;
        }
        return false;
    }

}
