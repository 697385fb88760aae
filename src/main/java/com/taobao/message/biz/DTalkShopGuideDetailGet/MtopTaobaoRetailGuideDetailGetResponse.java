/*
 * Response wrapper for the guide detail call. It stores a typed data object, but the overridden
 * getData returns it as Object, so callers must cast it.
 */
package com.taobao.message.biz.DTalkShopGuideDetailGet;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoRetailGuideDetailGetResponse extends BaseOutDo {

    private MtopTaobaoRetailGuideDetailGetResponseData data;

    @Override
    public Object getData() {
        return data;
    }

    public void setData(MtopTaobaoRetailGuideDetailGetResponseData data) {
        this.data = data;
    }


}
