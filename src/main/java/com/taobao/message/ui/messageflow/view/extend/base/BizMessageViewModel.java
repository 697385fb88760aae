/*
 * Marks a bound message as read, both locally and through the message service, and tells the
 * presenter about the read. markReadRemote looks the service up from GlobalContainer with the
 * identifier and source set beforehand, then caches it.
 */
package com.taobao.message.ui.messageflow.view.extend.base;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.message.MessageService;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.ui.messageflow.base.BaseModel;
import com.taobao.message.ui.messageflow.data.MessageVO;

import java.util.ArrayList;
import java.util.List;

public  class BizMessageViewModel implements BaseModel, IMessageViewModel {

    /** 消息服务 **/
    private MessageService mMessageService;

    private String source;

    private String identifier;

    private List<MessageVO> messageVOList;
    protected IMessageViewPresenter presenter;

    public BizMessageViewModel() {
    }

    @Override
    public void markReadRemote(MessageVO messageVO) {
        // originMessage must be a Message, or this cast throws ClassCastException.
        Message message = (Message) messageVO.originMessage;
        // A message is sent only if its headType is 1, its unread info shows status 0 and its ext
        // info carries markRead 1. Every other message is skipped but still triggers the event
        // below.
        if (messageVO.headType == 1
                && message.getUnReadInfo() != null
                && message.getUnReadInfo().getReadStatus() == 0
                && needMarkRead(message)) {
            // The view object is set to read before the service call, so the UI shows it as read
            // even when no service is found.
            messageVO.readStatus = 1;
            List<Message> messages = new ArrayList<>(1);
            messages.add(message);
            if (mMessageService == null) {
                // The lookup runs only while the cached service is null, so a failed lookup is
                // retried on the next call.
                mMessageService = ((DataSDKService) (GlobalContainer.getInstance().get(DataSDKService.class, identifier, source))).getMessageService();
            }

            if (mMessageService != null) {
                mMessageService.setMessageReaded(messages, null);
            }
        }

        //发送通知，刷新未读消息
        if (presenter instanceof BaseReactPresenter) {
            BubbleEvent event = new BubbleEvent<>("event.component.msgflow.markToRead");
            event.object = message;
            ((BaseReactPresenter) presenter).dispatch(event);
        }
    }

    @Override
    public void setViewEventHandler(IMessageViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setMessageVOList(List<MessageVO> messageVOList) {
        this.messageVOList = messageVOList;
    }

    @Override
    public void setDataSource(String source) {
        this.source = source;
    }

    @Override
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    private boolean needMarkRead(Message message) {
        // True only when the ext info holds markRead equal to 1.
        return 1 == ValueUtil.getInteger(message.getExtInfo(), "markRead");
    }

}
