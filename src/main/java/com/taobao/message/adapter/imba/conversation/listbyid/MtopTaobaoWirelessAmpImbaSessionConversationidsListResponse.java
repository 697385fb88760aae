/*
 * Wraps the conversation-ids list response; getData narrows BaseOutDo's return type to the
 * specific data class.
 */
package com.taobao.message.adapter.imba.conversation.listbyid;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoWirelessAmpImbaSessionConversationidsListResponse extends BaseOutDo {
    private MtopTaobaoWirelessAmpImbaSessionConversationidsListResponseData data;

    /**
     * Returns the typed data field, so callers get the result list without a cast.
     */
    @Override
    public MtopTaobaoWirelessAmpImbaSessionConversationidsListResponseData getData() {
        return data;
    }

    public void setData(MtopTaobaoWirelessAmpImbaSessionConversationidsListResponseData data) {
        this.data = data;
    }
}
