/*
 * getData narrows BaseOutDo's accessor to the typed entry configuration, so callers read it
 * without a cast, and setData stores it.
 */
package com.daldafen.lite.module.biz.homepage.data.entity;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoNeedGraphql3GateLoginResponse extends BaseOutDo implements Serializable {
    private MtopTaobaoNeedGraphql3GateLoginResponseData data;

    public void setData(MtopTaobaoNeedGraphql3GateLoginResponseData data) {
        this.data = data;
    }

    @Override
    public MtopTaobaoNeedGraphql3GateLoginResponseData getData() {
        return data;
    }
}
