/*
 * Holds the send result as a list of ClientIdToMsgId entries. result is null until setResult runs,
 * and the getter returns the stored list itself rather than a copy.
 */
package com.taobao.message.im_adapter.ripple_adapter.message.request.send_message.mtop;

import com.taobao.message.ripple.base.util.ClientIdToMsgId;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWirelessAmp2ImMessageSendResponseData implements IMTOPDataObject{
    private List<ClientIdToMsgId> result;

    public List<ClientIdToMsgId> getResult() {
        return result;
    }

    public void setResult(List<ClientIdToMsgId> result) {
        this.result = result;
    }
}
