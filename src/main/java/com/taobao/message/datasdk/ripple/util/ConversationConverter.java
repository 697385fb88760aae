/*
 * Maps between the storage row ConversationPO and the service-layer Conversation in both
 * directions, for single items and lists. It also parses a JSON string into ConversationContent
 * and merges a stored conversation's id, local data and ext info into a newer one. The list
 * methods only loop over the single-item methods. The row keeps the conversation identifier as
 * five flat columns (target type, target id, cvs type, biz type, entity type), which are packed
 * with Target.obtain and ConversationIdentifier.obtain and unpacked field by field.
 */
package com.taobao.message.datasdk.ripple.util;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.message.datasdk.orm.convert.ConversationContentConvert;
import com.taobao.message.datasdk.orm.model.ConversationPO;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationCodeHelper;
import com.taobao.message.service.inter.conversation.model.ConversationContent;
import com.taobao.message.service.inter.conversation.model.ConversationHelper;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.tool.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * ConversationDomain 转 ConversationDO 或者 VO
 */

public class ConversationConverter {

  /**
   * Null input gives null rather than an empty Conversation.
   */
  public static Conversation parseConversationPOToConversation(ConversationPO conversationPO) {
    if (conversationPO == null) {
      return  null;
    }
    Conversation conversation = new Conversation();
    conversation.setConvCode(new ConversationCode(conversationPO.getConvCode()));
    conversation.setConversationData(conversationPO.getConversationData());
    // The same conversationData string is kept raw and also parsed into content, so both views
    // stay in step after a load.
    conversation.setConvContent(ConversationContentConvert.parseConversationContentByFastJson(conversationPO.getConversationData()));
    conversation.setStatus(conversationPO.getStatus());
    conversation.setRemindType(conversationPO.getRemindType());
    conversation.setPosition(conversationPO.getPosition());
    // The PO's column type feeds identifierType; the reverse mapping writes it back to the same
    // column.
    conversation.setIdentifierType(conversationPO.getColumnType());
    // Rebuilds the identifier from the five flat columns stored on the row.
    conversation.setConversationIdentifier(ConversationIdentifier.obtain(
        Target.obtain(conversationPO.getTargetType(),
            conversationPO.getTargetId()),
        conversationPO.getCvsType(),
        conversationPO.getBizType(),
        conversationPO.getEntityType()));
    conversation.setModifyTime(conversationPO.getModifyTime());
    // Ext info and view map go through CollectionUtil.mapClone rather than being assigned
    // directly.
    conversation.setExtInfo(CollectionUtil.mapClone(conversationPO.getExtInfo()));
    conversation.setViewMap(CollectionUtil.mapClone(conversationPO.getViewMap()));
    // Local data and id have no public setters on Conversation and are set through
    // ConversationHelper.
    ConversationHelper.setLocalData(conversation,conversationPO.getLocalData());
    ConversationHelper.setId(conversation,conversationPO.getId());
    return conversation;
  }

  /**
   * 转换
   * @param conversationPOs
   * @return
   */
  public static List<Conversation> listParseConversationPOToConversation(List<ConversationPO> conversationPOs) {
    // A null or empty list gives null, not an empty list, so callers must handle null.
    if (CollectionUtil.isEmpty(conversationPOs)) {
      return null;
    }
    List<Conversation> conversations = new ArrayList<>();
    for (ConversationPO conversationPO: conversationPOs) {
      // Null rows are skipped, so the result can be shorter than the input.
      if (conversationPO != null) {
        conversations.add(parseConversationPOToConversation(conversationPO));
      }
    }
    return conversations;
  }

  /**
   * 转为对应的DO对象
   *
   * @param conversation
   * @return
   */
  public static ConversationPO parseConversationToConversationPO(Conversation conversation) {
    // Null input gives null.
    if (conversation == null) {
      return null;
    }
    ConversationPO conversationPO = new ConversationPO();
    conversationPO.setConvCode(ConversationCodeHelper.getCode(conversation.getConvCode()));
    conversationPO.setConversationData(conversation.getConversationData());
    conversationPO.setColumnType(conversation.getIdentifierType());
    // Without an identifier the five flat columns keep the PO's defaults; with one, its target
    // must be non-null because getTarget() is read directly.
    if (conversation.getConversationIdentifier() != null) {
      conversationPO.setCvsType(conversation.getConversationIdentifier().getCvsType());
      conversationPO.setBizType(conversation.getConversationIdentifier().getBizType());
      conversationPO.setEntityType(conversation.getConversationIdentifier().getEntityType());
      conversationPO.setTargetId(conversation.getConversationIdentifier().getTarget().getTargetId());
      conversationPO.setTargetType(conversation.getConversationIdentifier().getTarget().getTargetType());
    }
    conversationPO.setModifyTime(conversation.getModifyTime());
    conversationPO.setRemindType(conversation.getRemindType());
    conversationPO.setPosition(conversation.getPosition());
    conversationPO.setStatus(conversation.getStatus());
    conversationPO.setExtInfo(CollectionUtil.mapClone(conversation.getExtInfo()));
    conversationPO.setViewMap(CollectionUtil.mapClone(conversation.getViewMap()));
    conversationPO.setLocalData(CollectionUtil.mapClone(ConversationHelper.getLocalData(conversation)));
    conversationPO.setId(ConversationHelper.getId(conversation));
    return conversationPO;
  }

  /**
   * 列表转换
   * @param conversations
   * @return
   */
  public static List<ConversationPO> listParseConversationToConversationPO(List<Conversation> conversations) {
    // A null or empty list gives null.
    if (CollectionUtil.isEmpty(conversations)) {
      return null;
    }
    List<ConversationPO> conversationPOs = new ArrayList<>();
    for (Conversation conversation : conversations) {
      // Null entries are not filtered here: each one becomes a null element, because the
      // single-item method returns null for null.
      conversationPOs.add(parseConversationToConversationPO(conversation));
    }
    return  conversationPOs;
  }

  /**
   * 转换convesationcontent
   *
   * @param participantInfo
   * @return
   */
  public static ConversationContent convertConversationContent(String participantInfo) {
    // Null or empty text gives null without attempting a parse.
    if (TextUtils.isEmpty(participantInfo)) {
      return null;
    }
    // Any parse failure is swallowed and also gives null, so callers cannot tell bad JSON from
    // empty input.
    try {
      return JSON.parseObject(participantInfo, ConversationContent.class);
    } catch (Exception e) {
      return null;
    }
  }

  /***
   * merge old conversation
   *
   * @param source
   * @param dest
   * @param isMergeLocalData whether to merge old local data
   * @return
   */
  public static Conversation conversationMerge(@NonNull Conversation source, @NonNull Conversation dest,final boolean isMergeLocalData){
    // dest always takes source's id, and dest itself is modified and returned.
    ConversationHelper.setId(dest,ConversationHelper.getId(source));
    // Local data is merged only when the flag is set; otherwise dest keeps its own local data
    // untouched.
    if (isMergeLocalData) {
      ConversationHelper.setLocalData(dest,CollectionUtil.mapMerge(ConversationHelper.getLocalData(source),ConversationHelper.getLocalData(dest)));
    }
    // Ext info is merged regardless of the flag.
    dest.setExtInfo(CollectionUtil.mapMerge(source.getExtInfo(),dest.getExtInfo()));
    return dest;
  }
}
