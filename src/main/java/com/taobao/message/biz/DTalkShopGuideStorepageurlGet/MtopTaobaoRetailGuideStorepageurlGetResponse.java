/*
 * Response wrapper for the store page URL call. It stores a typed data object, but the overridden
 * getData returns it as Object, so callers must cast it.
 */
package com.taobao.message.biz.DTalkShopGuideStorepageurlGet;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoRetailGuideStorepageurlGetResponse extends BaseOutDo {

    private MtopTaobaoRetailGuideStorepageurlGetResponseData data;

    @Override
    public Object getData() {
        return data;
    }

    public void setData(MtopTaobaoRetailGuideStorepageurlGetResponseData data) {
        this.data = data;
    }


}
