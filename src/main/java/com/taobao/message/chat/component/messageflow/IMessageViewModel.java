package com.taobao.message.chat.component.messageflow;

import com.taobao.message.chat.component.messageflow.data.MessageVO;

import java.util.List;

/**
 * Model of a message view: the flow's message list, the account it reads with, and the read mark
 * it sends when a received message is shown.
 */
public interface IMessageViewModel {

    void markReadRemote(MessageVO messageVO);

    void setDataSource(String dataSourceType);

    void setIdentifier(String identifier);

    void setMessageVOList(List<MessageVO> messageVOList);

    void setViewEventHandler(IMessageViewPresenter presenter);
}
