/*
 * Wraps the getMessage result. getData overrides the BaseOutDo accessor with a covariant return of
 * the concrete data type, and it returns null until setData runs.
 */
package com.taobao.message.im_adapter.ripple_adapter.message.request.list_message_by_ccode;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoWirelessAmp2ImConversationGetMessageResponse extends BaseOutDo {
    private MtopTaobaoWirelessAmp2ImConversationGetMessageResponseData data;

    @Override
    public MtopTaobaoWirelessAmp2ImConversationGetMessageResponseData getData() {
        return data;
    }

    public void setData(MtopTaobaoWirelessAmp2ImConversationGetMessageResponseData data) {
        this.data = data;
    }
}
