package com.taobao.message.im_adapter.ripple_adapter.conversation.request.byconvid;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Response wrapper; getData returns the typed payload set through setData.
 */
public class MtopTaobaoWirelessAmp2ImConversationGetConversationByIdResponse extends BaseOutDo {
    private MtopTaobaoWirelessAmp2ImConversationGetConversationByIdResponseData data;

    /**
     * Narrows the inherited return type, so callers get the payload class without casting.
     */
    @Override
    public MtopTaobaoWirelessAmp2ImConversationGetConversationByIdResponseData getData() {
        return data;
    }

    public void setData(MtopTaobaoWirelessAmp2ImConversationGetConversationByIdResponseData data) {
        this.data = data;
    }
}
