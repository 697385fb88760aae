/*
 * Reply wrapper for the contact list call: it extends BaseOutDo and holds a ResponseData whose own
 * data field is the contact list. Callers therefore reach the list through getData().getData().
 */
package com.taobao.message.business.mtop.getDaifuContactList;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Mtop的API地址：mtop.taobao.amp.im.getDaifuContactList
 *
 */
public class MtopTaobaoAmpImGetDaifuContactListResponse extends BaseOutDo {

    private MtopTaobaoAmpImGetDaifuContactListResponseData data;

    public MtopTaobaoAmpImGetDaifuContactListResponseData getData() {
        return data;
    }

    public void setData(MtopTaobaoAmpImGetDaifuContactListResponseData data) {
        this.data = data;
    }

}
