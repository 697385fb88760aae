/*
 * Wraps the reply to the send call; getData overrides the BaseOutDo method with a narrower return
 * type, so callers reach the send response data without a cast.
 */
package com.taobao.message.adapter.imba.message.sendmsg;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoWirelessAmpImbaMessageMsgidsSendResponse extends BaseOutDo{
    private MtopTaobaoWirelessAmpImbaMessageMsgidsSendResponseData data;

    public MtopTaobaoWirelessAmpImbaMessageMsgidsSendResponse() {
    }

    @Override
    public MtopTaobaoWirelessAmpImbaMessageMsgidsSendResponseData getData() {
        return this.data;
    }

    public void setData(MtopTaobaoWirelessAmpImbaMessageMsgidsSendResponseData data) {
        this.data = data;
    }
}
