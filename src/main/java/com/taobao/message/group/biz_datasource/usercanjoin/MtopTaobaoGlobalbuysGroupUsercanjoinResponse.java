/*
 * Wraps the join check answer; getData overrides BaseOutDo's to return the typed data, so callers
 * need no cast.
 */
package com.taobao.message.group.biz_datasource.usercanjoin;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of the global-buy join check.
 */
public class MtopTaobaoGlobalbuysGroupUsercanjoinResponse extends BaseOutDo {

    private MtopTaobaoGlobalbuysGroupUsercanjoinResponseData data;

    @Override
    public MtopTaobaoGlobalbuysGroupUsercanjoinResponseData getData() {
        return data;
    }

    public void setData(MtopTaobaoGlobalbuysGroupUsercanjoinResponseData data) {
        this.data = data;
    }
}
