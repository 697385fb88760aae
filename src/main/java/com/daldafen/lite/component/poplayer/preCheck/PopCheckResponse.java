/*
 * Answer of the pop check: getData is overridden to return the nested Data, where shouldPop
 * carries the server's verdict and reason a text alongside it.
 */
package com.daldafen.lite.component.poplayer.preCheck;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

public class PopCheckResponse extends BaseOutDo implements Serializable {
    private Data data;

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        public boolean shouldPop;
        public String reason;
    }
}
