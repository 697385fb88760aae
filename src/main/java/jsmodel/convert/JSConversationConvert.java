/*
 * Maps a service Conversation onto a JSConversation bean field by field, nesting its content
 * through JSConversationContent.convert and keeping the source object in originalData; convertList
 * applies the same mapping to each element of a list.
 */
package jsmodel.convert;

import com.taobao.message.service.inter.conversation.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import jsmodel.bean.conversation.JSConversation;
import jsmodel.bean.conversation.JSConversationContent;

public class JSConversationConvert {

  public static JSConversation convert(Conversation originalData){

    JSConversation conversation = new JSConversation();
    // A null source yields an empty bean rather than null, so convert never returns null.
    if(originalData == null){
      return conversation;
    }
    conversation.convIdentifier = originalData.getConversationIdentifier();
    conversation.ccode = originalData.getConvCode();
    conversation.content = JSConversationContent.convert(originalData.getConvContent());
    conversation.modifyTime = originalData.getModifyTime();
    conversation.status = originalData.getStatus();
    conversation.remindType = originalData.getRemindType();
    conversation.position = originalData.getPosition();
    conversation.identifierType = originalData.getIdentifierType();
    // Content is null-checked before its input status is read; without content, inputStatus keeps
    // its default.
    if(originalData.getConvContent() != null) {
      conversation.inputStatus = originalData.getConvContent().getInputStatus();
    }
    conversation.ext = originalData.getExtInfo();
    conversation.originalData = originalData;
    return conversation;
  }

  public static List<JSConversation> convertList(List<Conversation> conversationList) {
    List<JSConversation> list = new ArrayList<>();
    // Null or empty input gives a new empty list; null elements become empty beans through
    // convert.
    if(conversationList == null || conversationList.size()==0){
      return list;
    }
    for(Conversation conversation : conversationList){
      list.add(convert(conversation));
    }


    return list;
  }
}
