/*
 * Carries the result list of the conversation-ids response in a public field that has no
 * accessors.
 */
package com.taobao.message.adapter.imba.conversation.listbyid;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWirelessAmpImbaSessionConversationidsListResponseData implements IMTOPDataObject {
    public List<String> result;
}
