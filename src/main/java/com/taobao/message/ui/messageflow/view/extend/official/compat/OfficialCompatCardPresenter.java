/*
 * Handles taps on compatibility-card bubbles in the message flow. When a click event carries a
 * MessageVO whose content is an OfficialCompatCardContent, it marks the original message as read
 * and then opens the card's url, whether or not marking succeeds. Without a message service it
 * opens the url immediately. Item-change notifications are forwarded to the message view's parent
 * component. The navigation context is taken from the props at construction.
 */
package com.taobao.message.ui.messageflow.view.extend.official.compat;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.service.inter.message.MessageService;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.base.IMessageView;
import com.taobao.message.ui.messageflow.view.extend.base.IMessageViewPresenter;

import java.util.ArrayList;
import java.util.List;

public class OfficialCompatCardPresenter extends BaseReactPresenter<BaseState> implements IMessageViewPresenter {

    private static final String TAG = "OfficialCompatCardPresenter";

    private IMessageView mMessageView;

    private Context mContext;

    private MessageService mMessageService;

    public OfficialCompatCardPresenter(IMessageView messageView, MessageFlowViewContract.Props props, MessageService messageService) {
        this.mMessageView = messageView;
        this.mContext = props.getOpenContext().getContext();
        this.mMessageService = messageService;
    }

    @Override
    public void start() {

    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Only this event name with this data key is handled; every other event returns false.
        final String msgClick = "MPMMIEventBubbleClicked";
        if (TextUtils.equals(event.name, msgClick)) {
            if (event.data != null) {
                Object vo = event.data.get("MPMMLMessageVO");
                if (vo instanceof MessageVO) {
                    final MessageVO messageVO = (MessageVO) vo;
                    if (messageVO.content instanceof OfficialCompatCardContent) {
                        if (mMessageService != null) {
                            // The cast requires originMessage to be a Message; any other type
                            // throws ClassCastException.
                            Message message = (Message) messageVO.originMessage;
                            List<Message> messageList = new ArrayList<Message>();
                            messageList.add(message);
                            //设为已读
                            mMessageService.setMessageReaded(messageList, new DataCallback<List<Message>>() {
                                @Override
                                public void onData(List<Message> data) {
                                    String url = ((OfficialCompatCardContent) messageVO.content).url;
                                    Nav.a(mContext).b(url);
                                }

                                @Override
                                public void onError(String errorCode, String errorMsg, Object postData) {
                                    String url = ((OfficialCompatCardContent) messageVO.content).url;
                                    Nav.a(mContext).b(url);
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                        } else {
                            // Without a message service, the card opens without being marked read.
                            String url = ((OfficialCompatCardContent) messageVO.content).url;
                            Nav.a(mContext).b(url);
                        }
                        // The event is reported as handled as soon as the read request starts,
                        // before the callback opens the url.
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void notifyItemRangeChanged(int positionStart, int itemCount, List payloads) {
        // Both notify methods delegate unchanged to the parent component of the message view.
        mMessageView.getParentComponent().notifyItemRangeChanged(positionStart, itemCount, payloads);
    }

    @Override
    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        mMessageView.getParentComponent().notifyItemRangeRemoved(positionStart, itemCount);
    }
}
