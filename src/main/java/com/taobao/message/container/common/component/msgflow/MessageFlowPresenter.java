/*
 * Presenter for the message-flow component that keeps a model reference. It starts with no work
 * and returns false for every bubble event.
 */
package com.taobao.message.container.common.component.msgflow;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;

public class MessageFlowPresenter extends BaseReactPresenter<MessageFlowContract.State> {

    private MessageFlowModel mModel;

    public MessageFlowPresenter(MessageFlowModel model){
        this.mModel = model;
    }

    @Override
    public void start() {

    }

    @Override
    public boolean handleEvent(BubbleEvent<?> bubbleEvent) {
        return false;
    }
}
