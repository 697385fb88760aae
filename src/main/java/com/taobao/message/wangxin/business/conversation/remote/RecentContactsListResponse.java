/*
 * Response envelope for the recent-contacts list, extending BaseOutDo and holding a
 * RecentContactsListData payload.
 */
package com.taobao.message.wangxin.business.conversation.remote;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 云适配的实例MTOP请求返回对象
 * 代表一个联系人列表或联系人最后一条消息的结构体
 */
public class RecentContactsListResponse extends BaseOutDo implements Serializable {

    private static final long serialVersionUID = -8439757320739309771L;

    private RecentContactsListData data;
    /**
     * Overrides getData with the narrower return type, so callers get RecentContactsListData
     * without a cast. It returns null until set.
     */
    @Override
    public RecentContactsListData getData() {
        return data;
    }
    public void setData(RecentContactsListData data) {
        this.data = data;
    }
}
