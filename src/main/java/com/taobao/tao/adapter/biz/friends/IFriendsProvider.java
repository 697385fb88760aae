/*
 * Supplies the share panel's friends. getContactsBeanList delivers them through a listener rather
 * than a return value. The other two methods give the address of the chat page and open a chat.
 */
package com.taobao.tao.adapter.biz.friends;

import android.app.Activity;

import com.taobao.tao.contacts.response.ComTaobaoGetContactsMessageResponseData;
import com.taobao.tao.share.sharepanel.model.ShareContactModel;

import java.util.List;

/**
 * 分享面板的好友来源
 */
public interface IFriendsProvider {

    interface FriendsProviderListener {
        /**
         * Receives the contact models, the tips text, a count, and the length of all recommended
         * entries.
         */
        void onFriendsProvider(List<ShareContactModel> referenceList,
                               ComTaobaoGetContactsMessageResponseData.DataBean.TipsBean tipsBean, int count,
                               int allRecommendedLength);
    }

    void getContactsBeanList(FriendsProviderListener listener);

    /**
     * 单聊页面的地址
     */
    String getChatActivityUrl();

    /**
     * 打开与刚分享的联系人的聊天
     */
    void goChatWithCurContacts(Activity activity);
}
