package com.taobao.message.biz.contacts;

import android.support.annotation.Keep;

import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;

/**
 * 联系人模块
 */
@Keep
public interface ContactsService {
    /**
     * 获取最近会话列表
     */
    void getRecentContacts(List<String> ccodeList, DataCallback<List<Contacts>> dataCallback);

}
