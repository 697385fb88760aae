/*
 * Componentized plugin that adds one long-press menu option. It decides whether a message
 * qualifies and whether it handles long presses at all, then binds a Message to the
 * MessageMenuItem to show.
 */
package com.taobao.message.chat.component.messageflow.menuitem;

import com.taobao.message.chat.api.component.messageflow.BaseMenuPluginContract;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

public interface IMessageMenuPlugin extends IComponentized<BaseMenuPluginContract.BaseMenuPluginProps> {

    @Deprecated
    boolean check(MessageVO messageVO);

    boolean check(Message message);
    
    /**
     * 是否需要处理该长按事件
     */
    boolean isEnabled();

    /**
     * @param memoryMessage
     * @return 返回要显示的选项
     */
    MessageMenuItem onBind(Message memoryMessage);
}
