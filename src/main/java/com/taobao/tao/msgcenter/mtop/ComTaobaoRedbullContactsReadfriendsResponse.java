/*
 * Response of the friend list request: data is the one page of friends, filled in from the
 * response and read through getData.
 */
package com.taobao.tao.msgcenter.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoRedbullContactsReadfriendsResponse extends BaseOutDo {
    private ComTaobaoRedbullContactsReadfriendsResponseData data;

    public void setData(ComTaobaoRedbullContactsReadfriendsResponseData data) {
        this.data = data;
    }

    @Override
    public ComTaobaoRedbullContactsReadfriendsResponseData getData() {
        return data;
    }
}
