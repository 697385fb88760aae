/*
 * Translates between service Message objects and JSMessage beans in both directions. convert
 * flattens the conversation identifier into target, entity type and string-typed cvs and biz
 * types, converts sender, receiver, reminder and unread info through their helpers, and keeps the
 * source in msgOriginalData. restoreWithIdentifier rebuilds a Message from those fields or takes a
 * supplied identifier; restore passes none. Both directions generate a code when it is missing.
 */
package jsmodel.convert;

import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.BaseMsgBody;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jsmodel.bean.JSTarget;
import jsmodel.bean.message.JSMessage;
import jsmodel.bean.message.JSMessageReminder;
import jsmodel.bean.message.JSMessageUnreadInfo;

public class JSMessageConvert {
  public static JSMessage convert(Message msgOriginalData) {
    JSMessage jsMessage = new JSMessage();
    if (msgOriginalData == null) {
      return jsMessage;
    }

    // Without an identifier, all four conv fields keep their defaults.
    if (msgOriginalData.getConversationIdentifier() != null) {
      jsMessage.convTarget = JSTarget.convert(msgOriginalData.getConversationIdentifier().getTarget());
      jsMessage.convEntityType = msgOriginalData.getConversationIdentifier().getEntityType();
      // Concatenating with "" turns the numeric types into strings, e.g. a cvs type of 3 becomes
      // "3"; restoreWithIdentifier parses them back with Integer.parseInt.
      jsMessage.convCvsType =  msgOriginalData.getConversationIdentifier().getCvsType() + "";
      jsMessage.convBizType = msgOriginalData.getConversationIdentifier().getBizType() + "";
    }

    jsMessage.sender = JSTarget.convert(msgOriginalData.getSender());
    jsMessage.receiver = JSTarget.convert(msgOriginalData.getReceiver());


    jsMessage.msgType = msgOriginalData.getMsgType();
    jsMessage.messageTime = msgOriginalData.getSendTime();
    jsMessage.modifyTime = msgOriginalData.getModifyTime();
    jsMessage.summary = msgOriginalData.getSummary();
    // A missing code is replaced by the current time in milliseconds, an underscore and this
    // bean's hash code, so two conversions of the same message can get different codes.
    jsMessage.code =  msgOriginalData.getMsgCode()==null? new MsgCode(System.currentTimeMillis()+"_"+jsMessage.hashCode()):msgOriginalData.getMsgCode();
    jsMessage.content = msgOriginalData.getMsgContent();

    jsMessage.ccode = msgOriginalData.getConvCode();
    jsMessage.reminder =  JSMessageReminder.convert(msgOriginalData.getMessageReminder());

    jsMessage.unreadInfo =JSMessageUnreadInfo.convert(msgOriginalData.getUnReadInfo());

    jsMessage.sendStatus = msgOriginalData.getSendStatus();
    jsMessage.status = msgOriginalData.getDeleteStatus();
    jsMessage.tag = msgOriginalData.getTag();
    jsMessage.ext = msgOriginalData.getExtInfo();
    // originalData holds the message's msg data, while msgOriginalData holds the whole source
    // Message.
    jsMessage.originalData = msgOriginalData.getMsgData();
    jsMessage.msgOriginalData = msgOriginalData;

    return jsMessage;
  }
  public static Message restoreWithIdentifier(JSMessage jsMessage, ConversationIdentifier identifier) {
    Message msg = new Message();
    if (jsMessage == null) {
      return msg;
    }

    // A supplied identifier is stored as given and the bean's conv fields are ignored.
    if(identifier != null ){
      msg.setConversationIdentifier(identifier);
    }else {
      // A ConversationIdentifier is created when the new message has none, so the setters below
      // have an object to write into.
      if (msg.getConversationIdentifier() == null) {
        msg.setConversationIdentifier(new ConversationIdentifier());
      }
      msg.getConversationIdentifier().setTarget(JSTarget.restore(jsMessage.convTarget));
      msg.getConversationIdentifier().setEntityType(jsMessage.convEntityType);
      // A null type string leaves that type unset; a non-numeric value makes parseInt throw
      // NumberFormatException.
      if (jsMessage.convCvsType != null) {
        msg.getConversationIdentifier().setCvsType(Integer.parseInt(jsMessage.convCvsType));
      }
      if (jsMessage.convBizType != null) {
        msg.getConversationIdentifier().setBizType(Integer.parseInt(jsMessage.convBizType));
      }
    }


    msg.setSender(JSTarget.restore(jsMessage.sender));
    msg.setReceiver(JSTarget.restore(jsMessage.receiver));

    msg.setMsgType(jsMessage.msgType);
    msg.setSendTime(jsMessage.messageTime);
    msg.setModifyTime(jsMessage.modifyTime);
    msg.setSummary(jsMessage.summary);
    // Same fallback as in convert, but hashed from the new Message, so a bean without a code gets
    // a fresh time-based code on every restore.
    msg.setMsgCode(jsMessage.code==null? new MsgCode(System.currentTimeMillis()+"_"+msg.hashCode()):jsMessage.code);
    // Content that is not a BaseMsgBody, including null, is dropped and the message content is
    // left unset.
    if (jsMessage.content instanceof BaseMsgBody) {
      msg.setMsgContent((BaseMsgBody) jsMessage.content);
    }
    msg.setConvCode(jsMessage.ccode);
    msg.setMessageReminder(JSMessageReminder.restore(jsMessage.reminder));
    msg.setUnReadInfo(JSMessageUnreadInfo.restore(jsMessage.unreadInfo));
    msg.setSendStatus(jsMessage.sendStatus);
    msg.setDeleteStatus(jsMessage.status);
    msg.setTag(jsMessage.tag);
    // Raw cast: ext is passed on as a plain Map without checking its key or value types.
    msg.setExtInfo((Map) jsMessage.ext);
    msg.setMsgData(jsMessage.originalData);

    return msg;
  }


  public static Message restore(JSMessage jsMessage) {
    // Passing null makes the bean's conv fields the source of the conversation identifier.
    return restoreWithIdentifier(jsMessage,null);
  }

  public static List<JSMessage> convertList(List<Message> list){
    List<JSMessage> jsMessages = new ArrayList<JSMessage>();
    if(list == null || list.size()==0){
      return jsMessages;
    }
    for(Message message : list){
      jsMessages.add(convert(message));
    }
    return jsMessages;
  }

}
