/*
 * Typed response wrapper for the batch-get-group call; ListGroupWithGroupIdsBusiness casts the
 * SDK's BaseOutDo to this class and reads the groups from its data.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.list_group_with_groupids.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoWirelessAmp2ImGroupBatchGetGroupResponse extends BaseOutDo {
    private MtopTaobaoWirelessAmp2ImGroupBatchGetGroupResponseData data;

    /**
     * Covariant override returning the typed payload; it may be null, which the caller treats as
     * an error.
     */
    @Override
    public MtopTaobaoWirelessAmp2ImGroupBatchGetGroupResponseData getData() {
        return this.data;
    }

    public void setData(MtopTaobaoWirelessAmp2ImGroupBatchGetGroupResponseData data) {
        this.data = data;
    }
}
