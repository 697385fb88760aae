/*
 * Keeps handler lists keyed by command. watch and unwatch edit these lists, and
 * onHandleTNodeMessage forwards each message to every handler registered for its command, in
 * registration order.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import com.taobao.tao.flexbox.layoutmanager.event.EventHandlerCallback;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class MessageWatchFilter implements MessageHandler, TNodeEngine.MessageWatcher {

    /**
     * A list is created on the first watch for a command and stays in the map after unwatch,
     * possibly empty.
     */
    private HashMap<String, LinkedList<MessageHandler>> handlers = new HashMap<>();

    @Override
    public boolean onHandleTNodeMessage(TNode sender, TNode receiver, String command,
                                        String subCommand, Map params, EventHandlerCallback callback) {
        final LinkedList<MessageHandler> messageHandlers = handlers.get(command);
        if (messageHandlers != null) {
            for (MessageHandler messageHandler : messageHandlers) {
                messageHandler.onHandleTNodeMessage(sender, receiver, command, subCommand, params, callback);
            }
        }
        // Handler return values are ignored and false is always returned, so this filter never
        // reports a message as handled.
        return false;
    }

    @Override
    public void watch(String command, MessageHandler handler) {
        LinkedList<MessageHandler> list = handlers.get(command);
        if (list == null) {
            list = new LinkedList<>();
            handlers.put(command, list);
        }
        // The same handler, judged by equals, is registered only once per command.
        if (!list.contains(handler)) {
            list.add(handler);
        }
    }

    @Override
    public void unwatch(String command, MessageHandler handler) {
        LinkedList<MessageHandler> list = handlers.get(command);
        // A command that was never watched is ignored.
        if (list == null)
            return;
        list.remove(handler);
    }

}
