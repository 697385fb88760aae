package com.taobao.message.im_adapter.ripple_adapter.conversation.request.openconv;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Typed response: the getData override hands the parsed payload to callers without a cast.
 */
public class MtopTaobaoWirelessAmp2ImConversationOpenResponse extends BaseOutDo {
    private MtopTaobaoWirelessAmp2ImConversationOpenResponseData data;

    @Override
    public MtopTaobaoWirelessAmp2ImConversationOpenResponseData getData() {
        return data;
    }

    public void setData(MtopTaobaoWirelessAmp2ImConversationOpenResponseData data) {
        this.data = data;
    }
}
