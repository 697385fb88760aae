/*
 * Response wrapper the remote library fills when this class is passed to startRequest; getData
 * narrows the base return type so callers read the payload without a cast.
 */
package com.taobao.message.group.biz_datasource.isshowcreate;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoCstGroupIsshowcreateResponse extends BaseOutDo {

    private MtopTaobaoCstGroupIsshowcreateResponseData data;

    @Override
    public MtopTaobaoCstGroupIsshowcreateResponseData getData() {
        return data;
    }

    public void setData(MtopTaobaoCstGroupIsshowcreateResponseData data) {
        this.data = data;
    }
}
