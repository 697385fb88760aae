/*
 * Typed response wrapper for the batch-delete-blacklist call, exposing its parsed payload through
 * getData.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.remove_black_group_member;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoWirelessAmp2ImGroupBatchDeleteBlackResponse extends BaseOutDo {
    private MtopTaobaoWirelessAmp2ImGroupBatchDeleteBlackResponseData data;


    /**
     * Covariant override of BaseOutDo.getData returning the typed payload, which stays null until
     * setData is called.
     */
    @Override
    public MtopTaobaoWirelessAmp2ImGroupBatchDeleteBlackResponseData getData() {
        return this.data;
    }

    public void setData(MtopTaobaoWirelessAmp2ImGroupBatchDeleteBlackResponseData data) {
        this.data = data;
    }
}
