/*
 * Carries the send call's payload, a list of ClientIdToMsgId entries that is stored and returned
 * by reference; result stays null until setResult is called.
 */
package com.taobao.message.adapter.imba.message.sendmsg;

import com.taobao.message.ripple.base.util.ClientIdToMsgId;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWirelessAmpImbaMessageMsgidsSendResponseData implements IMTOPDataObject{
    private List<ClientIdToMsgId> result;

    public MtopTaobaoWirelessAmpImbaMessageMsgidsSendResponseData() {
    }

    public List<ClientIdToMsgId> getResult() {
        return this.result;
    }

    public void setResult(List<ClientIdToMsgId> result) {
        this.result = result;
    }
}
