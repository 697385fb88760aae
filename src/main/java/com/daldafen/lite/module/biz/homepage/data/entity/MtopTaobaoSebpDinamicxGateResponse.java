/*
 * getData narrows BaseOutDo's accessor to the page gateway payload, a JSONObject subclass, so
 * callers need no cast.
 */
package com.daldafen.lite.module.biz.homepage.data.entity;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoSebpDinamicxGateResponse extends BaseOutDo implements Serializable {
    private MtopTaobaoSebpDinamicxGateResponseData data;

    public void setData(MtopTaobaoSebpDinamicxGateResponseData data) {
        this.data = data;
    }

    @Override
    public MtopTaobaoSebpDinamicxGateResponseData getData() {
        return data;
    }
}
