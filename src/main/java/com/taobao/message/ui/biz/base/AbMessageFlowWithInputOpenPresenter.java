/*
 * Declares the presenter contract, over BaseState, for a message flow that has an input box:
 * subclasses take notify events, a new chat input item and the message flow view's props.
 */
package com.taobao.message.ui.biz.base;

import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.ui.chatinput.model.ChatInputItemVO;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;

/**
 * @description:消息流带输入框 关于输入面板的相关
 */
public abstract class AbMessageFlowWithInputOpenPresenter extends
        BaseReactPresenter<BaseState> {


     public abstract void onReceive(NotifyEvent event);

     public abstract void setAddChatInputItemVO(ChatInputItemVO newTip);

     public abstract void setProps(MessageFlowViewContract.Props props);

}
