/*
 * Exposes conversation codes and an extra-value map as public fields. There is no constructor
 * besides the default, so both start null.
 */
package com.taobao.message.datasdk.ripple.datasource.model;

import com.taobao.message.service.inter.conversation.model.ConversationCode;

import java.util.List;
import java.util.Map;

public class ListConversationByCcodeData {
    public List<ConversationCode> conversationCodes;
    public Map<String,Object> extInfo;
}
