/*
 * Toggles the display of message times in the chat's flow from a message's long-press menu. Both
 * onBind and handleEvent reach the flow through messageFlow, which finds it only while the parent
 * is the chat component. onBind reads the flow's show-time flag to choose between the show and
 * hide entries, and handleEvent calls the matching flow method.
 */
package com.taobao.message.chat.component.messageflow.menuitem;

import android.support.annotation.NonNull;

import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.api.component.messageflow.TimeMenuContract;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * The time entry of a message's long-press menu: shows every message's time in the chat's flow,
 * or hides it again when shown, and tells the chat (menuShowTime) when it shows them.
 */
@ExportComponent(name = TimeMenuContract.NAME, register = true)
public class TimeMenuPlugin extends AbsMessageMenuPlugin {

    @NonNull
    @Override
    public String getName() {
        return TimeMenuContract.NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    private MessageFlowContract.IMessageFlow messageFlow() {
        // Returns null when the parent is not the chat component, and both callers check for that.
        return getParent() instanceof ChatContract.IChat ? ((ChatContract.IChat) getParent()).getMessageFlowInterface() : null;
    }

    @Override
    public MessageMenuItem onBind(Message message) {
        MessageFlowContract.IMessageFlow flow = messageFlow();
        // A true flag gives the hide entry; a false flag or no flow gives the show entry, so
        // without a flow the menu always offers show.
        if (flow != null && flow.getShowTimeFlag()) {
            return new MessageMenuItem(MessageMenuItem.MENU_HIDE_MESSAGE_TIME, "隐藏时间", 0);
        }
        return new MessageMenuItem(MessageMenuItem.MENU_SHOW_MESSAGE_TIME, "显示时间", 0);
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if ("event.message.msgflow.menuitem.click".equals(event.name)
                && (event.intArg0 == MessageMenuItem.MENU_SHOW_MESSAGE_TIME || event.intArg0 == MessageMenuItem.MENU_HIDE_MESSAGE_TIME)) {
            MessageFlowContract.IMessageFlow flow = messageFlow();
            // Only the show path dispatches the show-time event, and it does so even when no flow
            // was found; hiding dispatches nothing.
            if (event.intArg0 == MessageMenuItem.MENU_SHOW_MESSAGE_TIME) {
                if (flow != null) {
                    flow.showMessageTime();
                }
                dispatch(new BubbleEvent<>(TimeMenuContract.Event.EVENT_MENU_SHOW_TIME));
            } else if (flow != null) {
                flow.hideMessageTime();
            }
            // Both ids are consumed here whether or not a flow exists, so neither reaches the base
            // class.
            return true;
        }
        return super.handleEvent(event);
    }
}
