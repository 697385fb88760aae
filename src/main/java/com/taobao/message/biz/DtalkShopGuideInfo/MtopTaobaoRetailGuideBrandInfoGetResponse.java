/*
 * Response wrapper for the brand info call. Unlike the other response types, its getData override
 * uses a covariant return type, so callers get the typed data without a cast.
 */
package com.taobao.message.biz.DtalkShopGuideInfo;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoRetailGuideBrandInfoGetResponse extends BaseOutDo {

    private MtopTaobaoRetailGuideBrandInfoGetResponseData data;

    @Override
    public MtopTaobaoRetailGuideBrandInfoGetResponseData getData() {
        return data;
    }

    public void setData(MtopTaobaoRetailGuideBrandInfoGetResponseData data) {
        this.data = data;
    }

}
