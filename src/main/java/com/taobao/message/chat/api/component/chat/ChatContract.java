/*
 * Declares the chat screen component that combines the message flow with the input panel: IChat is
 * a parent component whose Interface hands out the message-flow, expression and input child
 * interfaces and reports audio mode, on top of the input-header and visibility operations it
 * inherits.
 */
package com.taobao.message.chat.api.component.chat;

import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.api.component.expression.ExpressionContract;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.container.common.component.IComponentParent;

public class ChatContract {
    public  interface IChat extends Interface,  IComponentParent{
        public static final String NAME = "component.message.chat.MessageFlowWithInput";
    }

    public  interface Interface extends IMessageFlowWithInputOpenComponent {
        MessageFlowContract.IMessageFlow getMessageFlowInterface();
        ExpressionContract.IExpression getExpressionInterface();
        InputContract.IInput getInputInterface();
        boolean isAudioMode();
    }

    /**
     * Event names for adding or removing a header above the input panel.
     */
    public static class Event {
        /**
         * internal 往 输入panel 添加head
         */
        public static final String EVENT_ADD_INPUT_HEADER = "event.input.header.add";
        /**
         * internal 往 输入panel 移除head
         */
        public static final String EVENT_REMOVE_INPUT_HEADER = "event.input.header.remove";
    }
}
