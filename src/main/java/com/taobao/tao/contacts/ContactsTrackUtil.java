/*
 * Creates a random UUID as the session id and picks event names by source type: RECOMMEND contacts
 * get the Recommend names, and every other source gets the Recent names.
 */
package com.taobao.tao.contacts;

import com.taobao.share.contact.SourceType;
import com.taobao.tao.share.sharepanel.model.ShareContactModel;

import java.util.UUID;

/**
 * 分享面板联系人的埋点: 一次面板一个会话 id, 曝光和点击按联系人来源分事件名
 */
public class ContactsTrackUtil {

    public static String createSessionId() {
        return UUID.randomUUID().toString();
    }

    public static String getExposeEventName(ShareContactModel model) {
        // Any source other than RECOMMEND, including a null source type, falls to the Recent
        // event. A null model throws NullPointerException.
        return SourceType.RECOMMEND == model.getSourceType() ? "Page_Share_Contact_Recommend-Show" : "Page_Share_Contact_Recent-Show";
    }

    public static String getClickEventName(ShareContactModel model) {
        return SourceType.RECOMMEND == model.getSourceType() ? "Page_Share_Contact_Recommend-Click" : "Page_Share_Contact_Recent-Click";
    }
}
