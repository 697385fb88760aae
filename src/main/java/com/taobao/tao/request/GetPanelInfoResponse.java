/*
 * Response of the share panel request; getData returns the parsed panel setup.
 */
package com.taobao.tao.request;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetPanelInfoResponse extends BaseOutDo {

    private GetPanelInfoResponseData data;

    @Override
    public GetPanelInfoResponseData getData() {
        return data;
    }

    public void setData(GetPanelInfoResponseData data) {
        this.data = data;
    }
}
