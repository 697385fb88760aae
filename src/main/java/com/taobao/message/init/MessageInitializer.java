package com.taobao.message.init;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.kit.util.MessageLog;

/**
 * The logins of the message channels that the message pages start: the WangWang channel and
 * DingTalk. Their IM engines (WangXin, wukong) are not carried by this app, so no channel login
 * is made; the request is logged.
 */
public class MessageInitializer {

    private static final String TAG = "MessageInitializer";

    /**
     * The WangWang channel's login from a page.
     */
    public static void loginWWByPager() {
        MessageLog.e(TAG, "loginWWByPager: no WangWang channel in this app");
    }

    /**
     * DingTalk logs in only for an account logged in on "im_cc".
     */
    public static void loginDingTalk(String identifier, boolean fromInit) {
        IAccount account = AccountContainer.getInstance().getAccount(identifier);
        if (account == null || !account.isLogin(identifier, "im_cc")) {
            MessageLog.e(TAG, "loginDingTalk: account not logged in " + identifier);
            return;
        }
        MessageLog.e(TAG, "loginDingTalk: no DingTalk channel in this app, fromInit=" + fromInit);
    }
}
