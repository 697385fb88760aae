/*
 * Response wrapper whose getData override returns the typed ForwardResponseData, so ForwardService
 * can call object.getData().getResult() without a cast.
 */
package com.daldafen.lite.module.forwarding.mtop;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

public class ForwardResponse extends BaseOutDo implements Serializable {
    private ForwardResponseData data;

    public void setData(ForwardResponseData data) {
        this.data = data;
    }

    @Override
    public ForwardResponseData getData() {
        return data;
    }
}
