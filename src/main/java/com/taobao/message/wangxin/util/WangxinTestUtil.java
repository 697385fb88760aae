/*
 * Provides debug-only test hooks for token handling. Each trigger method checks a keyword against
 * its own prefix, and on a match it either wipes the locally cached token or sets a static flag.
 * The matching getters read these flags later to simulate a failed or invalid token fetch. Every
 * trigger and getter first checks Env.isDebug(), so in other builds the triggers return false and
 * the getters report nothing.
 */
package com.taobao.message.wangxin.util;

import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.alibaba.mobileim.common.utils.WXUtil;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

public class WangxinTestUtil {
    public static final String TAG = "WangxinTestUtil";
    /**
     * Set by forceGetHavanaTokenFailedTestCase and read through isHavanaTokenGetFailedTrigger;
     * nothing shown here clears it again.
     */
    private static boolean mHavanaTokenGetFailedTrigger = false;
    private static final String NOTICE_TRIGGER_ON = "急急如意令 生效！";
    /**
     * Set by getHavanaTokenInvalidValueTestCase and read through getHavanaTokenInvalidValue.
     */
    private static boolean mHavanaTokenGetInvalidValueTrigger = false;

    public static final String TRIGGER_KEY_GET_HAVANATOKEN_FAILED = "getHVToken-failed";
    public static final String TRIGGER_KEY_CLEAR_LOCAL_WX_TOKEN = "clear-wxtoken";
    public static final String TRIGGER_KEY_GET_HAVANATOKEN_INVALID = "getHVToken-invalid";

    public static final String TRIGGER_KEY_LOGIN_ERROR_CODE = "wxecode";
    public static final String TRIGGER_KEY_LOGIN_ERROR_REASON = "wxereason";

    /**
     * Shows the fixed trigger notice through notice().
     */
    private static void noticeTestTriggerOn(Context context) {
        notice(context, NOTICE_TRIGGER_ON);
    }

    /**
     * Vibrates for 1000 ms and shows a long toast. Both the vibrator service and the toast use the
     * application context.
     */
    public static void notice(Context context, String tips) {
        Context appContext = context.getApplicationContext();
        Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(1000);
        Toast.makeText(appContext, tips, Toast.LENGTH_LONG).show();
    }

    public static boolean forceGetHavanaTokenFailedTestCase(final String keyWord) {
        // Matches only in debug builds with a non-empty keyword whose trimmed form starts with the
        // prefix. For example, "  getHVToken-failed x" matches, but "getHVToken" does not.
        if(Env.isDebug() && !TextUtils.isEmpty(keyWord) && keyWord.trim().startsWith(TRIGGER_KEY_GET_HAVANATOKEN_FAILED)) {
            if (MessageLog.isDebug()) {
                MessageLog.d(TAG, "hit forceGetHavanaTokenFailedTestCase");
            }

            // Passes the clear trigger's own key, so that check always matches here and the cached
            // token is wiped before the flag is set.
            clearWxLocalTokenTestCase(TRIGGER_KEY_CLEAR_LOCAL_WX_TOKEN);
            mHavanaTokenGetFailedTrigger = true;
            return true;
        }
        return false;
    }

    /**
     * 是否将获取航娜Token 登录失败
     */
    public static boolean isHavanaTokenGetFailedTrigger() {
        // Env.isDebug() is checked again, so a flag left set still reads false outside debug
        // builds.
        return Env.isDebug() && mHavanaTokenGetFailedTrigger;
    }

    /**
     * 清除本地缓存的旺信token
     */
    public static boolean clearWxLocalTokenTestCase(final String keyWord) {
        // Uses the same prefix rule as the other triggers.
        if(Env.isDebug() && !TextUtils.isEmpty(keyWord) && keyWord.trim().startsWith(TRIGGER_KEY_CLEAR_LOCAL_WX_TOKEN)) {
            if (MessageLog.isDebug()) {
                MessageLog.d(TAG, "hit clearWxLocalTokenTestCase");
            }

            // Looks up the account for the current identifier, adds the prefix to its nick, and
            // stores an empty token under that key.
            WXUtil.setWXToken(AccountUtils.addCnTaobaoPrefix(AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier()).nick()), "");
            return true;
        }
        return false;
    }

    /**
     * 强制获取航娜Token返回无效值
     */
    public static boolean getHavanaTokenInvalidValueTestCase(final String keyWord) {
        if(Env.isDebug() && !TextUtils.isEmpty(keyWord) && keyWord.trim().startsWith(TRIGGER_KEY_GET_HAVANATOKEN_INVALID)) {
            if (MessageLog.isDebug()) {
                MessageLog.d(TAG, "hit getHavanaTokenInvalidValueTestCase");
            }

            // Wipes the cached token before raising the invalid-value flag, in the same way as the
            // failed-token trigger.
            clearWxLocalTokenTestCase(TRIGGER_KEY_CLEAR_LOCAL_WX_TOKEN);
            mHavanaTokenGetInvalidValueTrigger = true;
            return true;
        }
        return false;
    }

    /**
     * 触发后返回模拟的无效航娜token，否则返回null
     */
    public static String getHavanaTokenInvalidValue() {
        // Returns a fixed dummy token only while the flag is set in a debug build; callers get
        // null otherwise.
        if (Env.isDebug() && mHavanaTokenGetInvalidValueTrigger) {
            return "123";
        }
        return null;
    }
}
