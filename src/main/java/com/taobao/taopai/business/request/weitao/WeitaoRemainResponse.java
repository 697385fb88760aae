/*
 * MTOP response whose getData override returns the WeitaoRemainModel stored in the public data
 * field.
 */
package com.taobao.taopai.business.request.weitao;

import mtopsdk.mtop.domain.BaseOutDo;

public class WeitaoRemainResponse extends BaseOutDo {

    public WeitaoRemainModel data;

    @Override
    public WeitaoRemainModel getData() {
        return data;
    }
}
