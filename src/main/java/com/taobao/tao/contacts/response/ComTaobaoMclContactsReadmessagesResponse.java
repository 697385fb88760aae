/*
 * Wraps the readmessages payload for the mtop response. getData narrows BaseOutDo's return type to
 * ComTaobaoMclContactsReadmessagesResponseData.
 */
package com.taobao.tao.contacts.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoMclContactsReadmessagesResponse extends BaseOutDo {

    private ComTaobaoMclContactsReadmessagesResponseData data;

    @Override
    public ComTaobaoMclContactsReadmessagesResponseData getData() {
        return data;
    }

    public void setData(ComTaobaoMclContactsReadmessagesResponseData data) {
        this.data = data;
    }
}
