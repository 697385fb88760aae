package com.taobao.message.im_adapter.ripple_adapter.message.request.revoke_message;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Response payload: the server's single result flag for the whole call.
 */
public class MtopTaobaoWirelessAmp2ImMessageRecallResponseData implements IMTOPDataObject {
    private Boolean result;

    public Boolean getResult() {
        return result;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }
}
