/*
 * Wraps the send-share payload for the mtop response. getData narrows the return type to
 * ComTaobaoMclContactsSendshareResponseData.
 */
package com.taobao.tao.contacts.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoMclContactsSendshareResponse extends BaseOutDo {

    private ComTaobaoMclContactsSendshareResponseData data;

    @Override
    public ComTaobaoMclContactsSendshareResponseData getData() {
        return data;
    }

    public void setData(ComTaobaoMclContactsSendshareResponseData data) {
        this.data = data;
    }
}
