/*
 * Abstract presenter for the message flow. It extends the reactive presenter base over
 * MessageFlowContract.State and receives list-change notifications for MessageVO lists through
 * OnListChangedCallback. Subclasses supply data clearing, list reversal, smart reload and
 * scrolling to a message.
 */
package com.taobao.message.chat.component.messageflow.base;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.List;

public abstract class AbMessageFlowPresenter extends BaseReactPresenter<MessageFlowContract.State> implements OnListChangedCallback<List<MessageVO>> {

    public abstract void clearData();

    public abstract void setReversed(boolean reversed);

    public abstract boolean smartReload();

    public abstract void scrollToMessage(MsgCode messageCode);
}
