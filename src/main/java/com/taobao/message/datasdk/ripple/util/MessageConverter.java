/*
 * Converts between the storage row MessagePO and the service-layer Message, one at a time or in
 * lists, and merges stored id, local data and ext info into an incoming message. Each instance is
 * bound to an identifier and type pair and is cached in GlobalContainer by instance(). That pair
 * selects the MessageBodyConvertOpenPointProvider that turns msgType plus msgData into a message
 * body; when none is configured, a default provider that wraps the raw data is used. A quick path
 * reuses Message objects already in memory, matched by MsgCode, and refreshes only their id and,
 * when absent, their content.
 */
package com.taobao.message.datasdk.ripple.util;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.message.datasdk.kit.DataSDKOpenPointConfig;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageBodyConvertOpenPointProvider;
import com.taobao.message.datasdk.orm.model.MessagePO;
import com.taobao.message.datasdk.ripple.datasource.model.MsgOrignDataBody;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationCodeHelper;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.BaseMsgBody;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MessageHelper;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.message.model.MsgCodeHelper;
import com.taobao.message.service.inter.message.model.UnReadInfo;
import com.taobao.message.service.inter.tool.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息存储转换类
 */

public class MessageConverter {

  private static final String TAG = "MessageConverter";

  /**
   * Together with type, the key used both for the GlobalContainer cache and for the
   * DataSDKOpenPointConfig lookup on every body conversion.
   */
  private String identfier;

  private String type;

  /**
   * contructor function
   * */
  private MessageConverter(String identfier,String type) {
    this.identfier = identfier;
    this.type = type;
  }

  /**
   * 快速模型转换
   * 注意使用场景，未支持存储外的字段的转换。原messageModel中的存储外的字段会被保留
   * @param messagePO
   * @return
   */
  public Message parseMessagePOToMessageQuikly(final MessagePO messagePO,final Message existMessage) {
    MessageLog.i(TAG, "begin parse quikly");
    // With no row the existing message is returned unchanged.
    if (messagePO == null) {
      return existMessage;
    }
    // With a row but no existing message the result is null, not a full conversion; the list
    // variant handles that case itself.
    if (existMessage == null) {
      return null;
    }
    // Only the row id is taken from the PO; every other field of existMessage is kept as is.
    MessageHelper.setId(existMessage, messagePO.getId());
    // Content is built only when missing, and from existMessage's own type and data, not the
    // row's.
    if (existMessage.getMsgContent() == null) {
      existMessage.setMsgContent(getMessageBodyConvert().convertToBody(existMessage.getMsgType(), existMessage.getMsgData()));
    }
    MessageLog.i(TAG, "after parse quikly");
    return existMessage;
  }

  public List<Message> listParseMessagePOToMessageQuikly(List<MessagePO> messagePOs,List<Message> originMessages) {
    // With no in-memory messages, every row gets a full conversion.
    if (CollectionUtil.isEmpty(originMessages)) {
      return listParseMessagePOToMessage(messagePOs);
    }
    // Checked after the origin test, so empty rows with non-empty origins give null.
    if (CollectionUtil.isEmpty(messagePOs)) {
      return  null;
    }
    // Keyed by MsgCode; when two origin messages share a code, the later one wins.
    Map<MsgCode,Message> messageMap = new HashMap<>();
    for(Message message: originMessages) {
      messageMap.put(message.getMsgCode(), message);
    }
    List<Message> messages = new ArrayList<>();
    for(MessagePO messagePO: messagePOs) {
      // The lookup key is built with ensureToModelStr exactly as parseMessagePOToMessage builds
      // codes, so empty id columns become null on both sides and the keys line up.
      Message message = messageMap.get(MsgCode.obtain(ensureToModelStr(messagePO.getMsgID()),ensureToModelStr(messagePO.getClientID())));
      if (message == null) {
        // A row with no in-memory match gets a full conversion; one with a match takes the quick
        // path.
        messages.add(parseMessagePOToMessage(messagePO));
      } else {
        messages.add(parseMessagePOToMessageQuikly(messagePO,message));
      }
    }
    return messages;
  }

  /**
   * parseToMessageDomain
   * @param messagePO
   * @return
   */
  public Message parseMessagePOToMessage(MessagePO messagePO) {
    if (messagePO == null) {
      return null;
    }
    Message message = new Message();
    // Empty id columns become null in the MsgCode, undoing the empty-string storage done by
    // parseMessageToMessagePO.
    message.setMsgCode(MsgCode.obtain(
        ensureToModelStr(messagePO.getMsgID()),
        ensureToModelStr(messagePO.getClientID())));
    message.setSendTime(messagePO.getMsgTime());
    message.setModifyTime(messagePO.getModifyTime());
    message.setSortedTime(messagePO.getSortedTime());
    message.setSender(Target.obtain(messagePO.getSenderType(),
        messagePO.getSenderId()));
    message.setReceiver(Target.obtain(messagePO.getReceiverType(),
        messagePO.getReceiverId()));
    message.setConversationIdentifier(ConversationIdentifier.obtain(
        Target.obtain(messagePO.getConvTargetType(),
        messagePO.getConvTargetId()),
        messagePO.getConvTargetCvsType(),
        messagePO.getConvTargetBizType(),
        messagePO.getConvTargetEntityType()));
    message.setConvCode(new ConversationCode(messagePO.getConvCode()));
    message.setMsgData(messagePO.getMsgData());
    // The body provider is looked up again for each message, so a config change for this
    // identifier and type takes effect on the next conversion.
    message.setMsgContent(getMessageBodyConvert().convertToBody(messagePO.getMsgType(), messagePO.getMsgData()));
    message.setUnReadInfo(new UnReadInfo(messagePO.getReadStatus(),messagePO.getUnReadcount()));
    message.setMsgType(messagePO.getMsgType());
    message.setSummary(messagePO.getSummary());
    message.setDeleteStatus(messagePO.getDeleteStatus());
    message.setSendStatus(messagePO.getSendStatus());
    message.setExtInfo(CollectionUtil.mapClone(messagePO.getExtInfo()));
    message.setViewMap(CollectionUtil.mapClone(messagePO.getViewMap()));
    message.setTag(messagePO.getTag());
    message.setSearchTag(messagePO.getSearchTag());
    message.setSearchText(messagePO.getSearchText());
    MessageHelper.setLocalData(message, messagePO.getLocalData());
    MessageHelper.setId(message, messagePO.getId());
    return message;
  }

  /**
   * list转换
   * @param messagePOSet
   * @return
   */
  public List<Message> listParseMessagePOToMessage(List<MessagePO> messagePOSet) {
    // A null or empty list gives null; rows that convert to null are dropped.
    if (messagePOSet == null || messagePOSet.size() <= 0) {
      return null;
    }
    List<Message> messages = new ArrayList<>();
    for (MessagePO messagePO: messagePOSet) {
      Message message = parseMessagePOToMessage(messagePO);
      if (message != null) {
        messages.add(message);
      }
    }
    MessageLog.e("messageUILoad", "end parse message");
    return messages;
  }

  /**
   * parseToDBModel
   * @param message
   * @return
   */
  public MessagePO parseMessageToMessagePO(Message message) {
    if (message == null) {
      return null;
    }
    MessagePO messagePO = new MessagePO();
    // Null ids are stored as empty strings; for example, a client-only message is stored with
    // MsgID "" and reads back with a null message id.
    messagePO.setMsgID(ensureToPOStr(MsgCodeHelper.getMessageId(message.getMsgCode())));
    messagePO.setClientID(ensureToPOStr(MsgCodeHelper.getClientId(message.getMsgCode())));
    messagePO.setMsgTime(message.getSendTime());
    messagePO.setModifyTime(message.getModifyTime());
    messagePO.setSortedTime(message.getSortedTime());
    // Sender and receiver columns stay at the PO's defaults when the target is absent.
    if (message.getSender() != null) {
      messagePO.setSenderId(message.getSender().getTargetId());
      messagePO.setSenderType(message.getSender().getTargetType());
    }
    if (message.getReceiver() != null) {
      messagePO.setReceiverId(message.getReceiver().getTargetId());
      messagePO.setReceiverType(message.getReceiver().getTargetType());
    }
    messagePO.setConvCode(ConversationCodeHelper.getCode(message.getConvCode()));
    // When an identifier is present, its target is read without a null check.
    if (message.getConversationIdentifier() != null) {
      messagePO.setConvTargetId(message.getConversationIdentifier().getTarget().getTargetId());
      messagePO.setConvTargetType(message.getConversationIdentifier().getTarget().getTargetType());
      messagePO.setConvTargetEntityType(message.getConversationIdentifier().getEntityType());
      messagePO.setConvTargetCvsType(message.getConversationIdentifier().getCvsType());
      messagePO.setConvTargetBizType(message.getConversationIdentifier().getBizType());
    }
    messagePO.setMsgData(message.getMsgData());
    messagePO.setMsgType(message.getMsgType());
    messagePO.setSummary(message.getSummary());
    // Without unread info the row gets read status 1 and unread count 0.
    messagePO.setReadStatus(message.getUnReadInfo() == null?1:message.getUnReadInfo().getReadStatus());
    messagePO.setUnReadcount(message.getUnReadInfo() == null?0:message.getUnReadInfo().getUnReadCount());
    messagePO.setDeleteStatus(message.getDeleteStatus());
    messagePO.setSendStatus(message.getSendStatus());
    messagePO.setExtInfo(CollectionUtil.mapClone(message.getExtInfo()));
    messagePO.setViewMap(CollectionUtil.mapClone(message.getViewMap()));
    messagePO.setTag(message.getTag());
    messagePO.setSearchTag(message.getSearchTag());
    messagePO.setSearchText(message.getSearchText());
    messagePO.setLocalData(CollectionUtil.mapClone(MessageHelper.getLocalData(message)));
    messagePO.setId(MessageHelper.getId(message));
    return messagePO;
  }

  /**
   * list转换
   * @param messageSet
   * @return
   */
  public List<MessagePO> listParseMessageToMessagePO(List<Message> messageSet) {
    // A null or empty list gives null, and null messages are dropped.
    if (messageSet == null || messageSet.size() <= 0) {
      return null;
    }
    List<MessagePO> messagePOList = new ArrayList<>();
    for (Message message : messageSet) {
      MessagePO messagePO = parseMessageToMessagePO(message);
      if (messagePO != null) {
        messagePOList.add(messagePO);
      }
    }
    return messagePOList;
  }


  /**
   * 无效字段转为null
   *
   * @param columnStr
   * @return
   */
  private String ensureToModelStr(String columnStr) {
    // For example, both "" and null map to null.
    return TextUtils.isEmpty(columnStr) ? null : columnStr;
  }

  /**
   * null转为空字符串
   *
   * @param columnStr
   * @return
   */
  private String ensureToPOStr(String columnStr) {
    // For example, null maps to "" and "m1" stays "m1".
    return columnStr == null ? "" : columnStr;
  }

  /**
   * merge old message
   *
   * @param source
   * @param dest
   * @return
   */
  public Message messageMerge(@NonNull Message source, @NonNull Message dest){
    // Unlike the conversation merge there is no flag: id, local data and ext info are always
    // carried from source into dest, and dest is returned.
    MessageHelper.setId(dest, MessageHelper.getId(source));
    MessageHelper.setLocalData(dest,CollectionUtil.mapMerge(MessageHelper.getLocalData(source),MessageHelper.getLocalData(dest)));
    dest.setExtInfo(CollectionUtil.mapMerge(source.getExtInfo(),dest.getExtInfo()));
    return dest;
  }

  @NonNull
  private MessageBodyConvertOpenPointProvider getMessageBodyConvert(){
    // The provider is chosen by this instance's identifier and type; when none is configured, a
    // new default provider is created on each call.
    MessageBodyConvertOpenPointProvider messageBodyConvertOpenPointProvider =  DataSDKOpenPointConfig.getDataSDKOpenPointConfig(identfier,type).getMessageBodyConvertOpenPointProvider();
    if(messageBodyConvertOpenPointProvider == null){
      return  new MsgDataBodyConverterOpenPointProvider();
    }
    return messageBodyConvertOpenPointProvider;
  }

  public static MessageConverter instance(String identifier,String type) {
    // Looks up the cached converter for the pair, creating and registering one on the first call.
    MessageConverter converter = GlobalContainer.getInstance().get(MessageConverter.class,identifier,type);
    if (converter == null) {
      converter = new MessageConverter(identifier,type);
      GlobalContainer.getInstance().register(MessageConverter.class,identifier,type,converter);
    }
    return converter;
  }

  public static class MsgDataBodyConverterOpenPointProvider implements MessageBodyConvertOpenPointProvider {
    /**
     * The body wraps the raw msgData string unchanged, whatever the msgType.
     */
    @Override public BaseMsgBody convertToBody(final int msgType, final String msgData) {
      return new MsgOrignDataBody(msgData);
    }

    @Override public String convertToMsgData(final int msgType, final BaseMsgBody msgBody) {
      // The reverse direction serializes the body with fastjson, again ignoring msgType.
      return JSON.toJSONString(msgBody);
    }

  }

}
