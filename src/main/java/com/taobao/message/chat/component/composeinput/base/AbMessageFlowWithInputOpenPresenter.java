/*
 * Abstract presenter over a BaseState whose subclasses must supply their props and accept a chat
 * input item to add.
 */
package com.taobao.message.chat.component.composeinput.base;

import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;

public abstract class AbMessageFlowWithInputOpenPresenter extends BaseReactPresenter<BaseState> {

    /**
     * set Props
     */
    public abstract void setProps();


    public abstract void setAddChatInputItemVO(ChatInputItemVO addChatInputItemVO);
}
