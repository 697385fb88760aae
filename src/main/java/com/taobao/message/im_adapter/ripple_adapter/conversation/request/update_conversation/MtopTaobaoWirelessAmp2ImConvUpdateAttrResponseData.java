package com.taobao.message.im_adapter.ripple_adapter.conversation.request.update_conversation;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Response payload: the server's single result flag for the whole call.
 */
public class MtopTaobaoWirelessAmp2ImConvUpdateAttrResponseData implements IMTOPDataObject {
    private boolean result;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
