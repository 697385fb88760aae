package com.taobao.message.im_adapter.ripple_adapter.conversation.request.delete_conversation;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Typed response: the getData override hands the parsed payload to callers without a cast.
 */
public class MtopTaobaoWirelessAmp2ImConversationDeleteResponse extends BaseOutDo {
    private MtopTaobaoWirelessAmp2ImConversationDeleteResponseData data;

    @Override
    public MtopTaobaoWirelessAmp2ImConversationDeleteResponseData getData() {
        return data;
    }

    public void setData(MtopTaobaoWirelessAmp2ImConversationDeleteResponseData data) {
        this.data = data;
    }
}
