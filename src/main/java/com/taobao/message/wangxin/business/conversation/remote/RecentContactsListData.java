/*
 * Wraps the list of contacts returned for the recent-contacts query. getResult returns the stored
 * list itself, which is null until setResult is called and may be empty.
 */
package com.taobao.message.wangxin.business.conversation.remote;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 云适配的实例MTOP请求返回对象
 * 代表一个联系人列表或联系人最后一条消息的结构体
 */
public class RecentContactsListData implements Serializable,IMTOPDataObject{

    private static final long serialVersionUID = 1L;
    /**
     * 会话列表
     */
    private List<ContactAmpUser> result;

    public List<ContactAmpUser> getResult() {
        return result;
    }

    public void setResult(List<ContactAmpUser> result) {
        this.result = result;
    }

}
