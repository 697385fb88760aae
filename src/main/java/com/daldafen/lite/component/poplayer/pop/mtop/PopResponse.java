/*
 * Mtop response wrapper whose getData override narrows the return type to PopResponseData, so
 * callers reach the pop list without a cast.
 */
package com.daldafen.lite.component.poplayer.pop.mtop;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

public class PopResponse extends BaseOutDo implements Serializable {
    private PopResponseData data;

    public void setData(PopResponseData data) {
        this.data = data;
    }

    @Override
    public PopResponseData getData() {
        return data;
    }
}
