/*
 * Response wrapper for the guide delete call, holding a typed payload object.
 */
package com.taobao.message.biz.DTalkShopGuideDelete;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoRetailGuideDeleteResponse extends BaseOutDo {
    private MtopTaobaoRetailGuideDeleteResponseData data;

    /**
     * Returns the typed field as Object, so callers must cast the result back to
     * MtopTaobaoRetailGuideDeleteResponseData.
     */
    @Override
    public Object getData() {
        return data;
    }

    public void setData(MtopTaobaoRetailGuideDeleteResponseData data) {
        this.data = data;
    }
}
