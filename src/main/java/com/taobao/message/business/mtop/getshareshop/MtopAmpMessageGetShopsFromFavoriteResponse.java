/*
 * Reply wrapper for the favourite-shops call: it extends BaseOutDo and holds its payload in data,
 * which is null until setData runs.
 */
package com.taobao.message.business.mtop.getshareshop;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopAmpMessageGetShopsFromFavoriteResponse extends BaseOutDo {

    private MtopAmpMessageGetShopsFromFavoriteResponseData data;

    public MtopAmpMessageGetShopsFromFavoriteResponseData getData() {
        return this.data;
    }

    public void setData(MtopAmpMessageGetShopsFromFavoriteResponseData data) {
        this.data = data;
    }

}
