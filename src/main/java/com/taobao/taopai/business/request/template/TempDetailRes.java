package com.taobao.taopai.business.request.template;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Gateway answer whose data is the temp detail model.
 */
public class TempDetailRes extends BaseOutDo {
    public TempDetailModel data;

    @Override
    public TempDetailModel getData() {
        return data;
    }
}
