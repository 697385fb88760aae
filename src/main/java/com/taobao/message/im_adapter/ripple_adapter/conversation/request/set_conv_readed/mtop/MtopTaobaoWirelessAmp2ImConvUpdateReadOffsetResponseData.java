package com.taobao.message.im_adapter.ripple_adapter.conversation.request.set_conv_readed.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Response payload: the server's single result flag for the whole call.
 */
public class MtopTaobaoWirelessAmp2ImConvUpdateReadOffsetResponseData implements IMTOPDataObject {
    private boolean result;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
