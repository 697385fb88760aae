/*
 * Response wrapper for the batch join-group call. As a BaseOutDo subclass it carries the decoded
 * payload in data, which stays null until setData assigns it.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.join_group;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoWirelessAmp2ImGroupBatchJoinGroupResponse extends BaseOutDo {

    private MtopTaobaoWirelessAmp2ImGroupBatchJoinGroupResponseData data;

    public MtopTaobaoWirelessAmp2ImGroupBatchJoinGroupResponseData getData() {
        return this.data;
    }

    public void setData(MtopTaobaoWirelessAmp2ImGroupBatchJoinGroupResponseData data) {
        this.data = data;
    }
}
