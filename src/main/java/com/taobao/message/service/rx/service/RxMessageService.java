/*
 * Rx message operations over the wrapper SDK's models: listing by filter, lookup by MsgLocate
 * list, and batch updates. listMessageByFilter takes a cursor, a MessageFilter, a Message, a count
 * and a FetchType, and emits a MessageResult. updateMessage emits a list of MessageUpdateData.
 * Each call takes a free-form parameter map.
 */
package com.taobao.message.service.rx.service;

import com.taobao.message.kit.tools.support.IdentifierSupport;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageFilter;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/**
 * 消息服务的 Rx 形式
 */
public interface RxMessageService extends IdentifierSupport {

    Observable<MessageResult> listMessageByFilter(String cursor, MessageFilter messageFilter, Message message, int num, FetchType fetchType, Map<String, Object> map);

    Observable<List<Message>> listMessageByMessageCode(List<MsgLocate> locateList, Map<String, Object> map);

    Observable<List<MessageUpdateData>> updateMessage(List<MessageUpdateData> updatedDataList, Map<String, Object> map);
}
