/*
 * Backs BizMessageView by reporting messages as read. markReadRemote sends a read mark to the
 * message service for qualifying messages, and it dispatches a markToRead event whenever the
 * presenter is a BaseReactPresenter, qualifying or not. The service is looked up from
 * GlobalContainer with the identifier and source, so setIdentifier and setDataSource need to be
 * called before the first qualifying message.
 */
package com.taobao.message.chat.component.messageflow;

import com.taobao.message.chat.component.messageflow.base.BaseModel;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;
import java.util.List;

public class BizMessageViewModel implements BaseModel, IMessageViewModel {

    private List<MessageVO> messageVOList;
    protected IMessageViewPresenter presenter;
    private String source;
    private String identifier;
    private IMessageServiceFacade mMessageService;

    private boolean needMarkRead(Message originMessage) {
        // A message qualifies only when its ext holds markRead equal to 1.
        return 1 == ValueUtil.getInteger(originMessage.getExt(), "markRead");
    }

    @Override
    public void markReadRemote(MessageVO messageVO) {
        Message originMessage = (Message) messageVO.originMessage;
        // Requires head type 1, self state 0 and the markRead flag; readStatus is set on the view
        // object before the remote call is made.
        if (messageVO.headType == 1 && originMessage.getSelfState() == 0 && needMarkRead(originMessage)) {
            messageVO.readStatus = 1;
            List<Message> messages = new ArrayList<>(1);
            messages.add(originMessage);
            if (null == mMessageService) {
                // Looked up once and cached; if the lookup yields null, it is retried for the next
                // qualifying message.
                mMessageService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, source).getMessageService();
            }
            if (null != mMessageService) {
                mMessageService.setMessageReaded(messages, null, null);
            }
        }
        // This event is dispatched for every message passed in, whether or not a remote read mark
        // was sent.
        if (presenter instanceof BaseReactPresenter) {
            BubbleEvent event = new BubbleEvent<>("event.component.msgflow.markToRead");
            event.object = originMessage;
            ((BaseReactPresenter) presenter).dispatch(event);
        }
    }

    @Override
    public void setDataSource(String dataSourceType) {
        this.source = dataSourceType;
    }

    @Override
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public void setMessageVOList(List<MessageVO> messageVOList) {
        this.messageVOList = messageVOList;
    }

    @Override
    public void setViewEventHandler(IMessageViewPresenter presenter) {
        this.presenter = presenter;
    }
}
