package com.taobao.message.im_adapter.ripple_adapter.conversation.request.getconv;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Typed response: the getData override hands the parsed payload to callers without a cast.
 */
public class MtopTaobaoWirelessAmp2ImConversationGetConvByTargetResponse extends BaseOutDo {
    private MtopTaobaoWirelessAmp2ImConversationGetConvByTargetResponseData data;

    @Override
    public MtopTaobaoWirelessAmp2ImConversationGetConvByTargetResponseData getData() {
        return data;
    }

    public void setData(MtopTaobaoWirelessAmp2ImConversationGetConvByTargetResponseData data) {
        this.data = data;
    }
}
