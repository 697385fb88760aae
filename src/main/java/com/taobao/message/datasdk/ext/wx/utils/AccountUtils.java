/*
 * Static helpers for long account IDs, which the code treats as an 8-character site prefix such as
 * cntaobao followed by a short ID, and for main and sub accounts separated by a colon. They add,
 * strip, swap and test prefixes, compare accounts while counting cnhhupan and cntaobao as the same
 * site, map app IDs to prefixes and version suffixes, and recognise phone or mail style IDs. The
 * only state is a static cache of isAliGroupAppId results keyed by app ID.
 */
package com.taobao.message.datasdk.ext.wx.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.log.WxLog;

import java.util.HashMap;
import java.util.regex.Pattern;

public class AccountUtils {

    public static final String SITE_ENANONYM = "enanonym";
    public static final String SITE_ENALIINT = "enaliint";
    public static final String SITE_CNANONYM = "cnanonym";
    public static final String SITE_CNALIBIZ = "cnalibiz";
    public static final String SITE_CNTAOBAO = "cntaobao";
    public static final String SITE_DALDAFEN = "daldafen_server";
    public static final String SITE_CNHHUPAN = "cnhhupan";
    public static final String SITE_CNSYSMSG = "cnsysmsg";
    public static final String SITE_CNNOTIFY = "cnnotify";
    public static final String SITE_CNSUBMSG = "cnsubmsg";
    public static final String SITE_CNALICNH = "cnalichn";
    public static final String SITE_OPENIM_CAS = "openim";


    public static final boolean isTCMSChannel = false;

    /**
     * Prepends cntaobao to a non-empty ID without checking for an existing prefix; null and empty
     * values are returned as given.
     */
    public static String addCnTaobaoPrefix(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return userId;
        } else {
            return SITE_CNTAOBAO + userId;
        }
    }

    public static String addCnhHupanPrefix(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return userId;
        } else {
            return SITE_CNHHUPAN + userId;
        }
    }

    /**
     * 判断两个账号是否相等，这里只支持长账号判等
     *
     * @return true user 1 == user 2
     */
    public static boolean equalAccount(String user1, String user2) {

        // Two accounts are equal when their prefixes count as equal and the text after the first 8
        // characters matches. Example: cnhhupan123 and cntaobao123 both reduce to 123, so they are
        // equal. Null, empty or IDs of 8 or fewer characters are never equal.
        if (!equalAccoutPrefix(user1, user2)) {
            return false;
        }

        if (getShortNick(user1).equals(getShortNick(user2))) {
            return true;
        }

        return false;
    }

    private static boolean equalAccoutPrefix(String user1, String user2) {
        // Both IDs must be longer than 8 characters. After that, identical 8-character prefixes
        // match, and so does any mix of cnhhupan and cntaobao.
        if (TextUtils.isEmpty(user1) || user1.length() <= 8 || TextUtils.isEmpty(user2) || user2.length() <= 8) {
            return false;
        }

        if (user1.substring(0, 8).equals(user2.substring(0, 8))) {
            return true;
        }

        if ((isCnhHupanUserId(user1) || isCnTaobaoUserId(user1)) &&
            (isCnhHupanUserId(user2) || isCnTaobaoUserId(user2))) {
            // cnhhupan和cntaobao前缀认为是一个账号
            return true;
        }

        return false;
    }

    public static String getChildAccountId(String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return accountId;
        }
        // Only the first colon splits the ID: for a:b:c the child part is b:c, and
        // getMainAccountId gives a. An ID with no colon is returned whole.
        int index = accountId.indexOf(":");
        if (index == -1) {
            return accountId;
        } else {
            return accountId.substring(index + 1, accountId.length());
        }
    }

    public static String getMainAccountId(String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return accountId;
        }
        int index = accountId.indexOf(":");
        if (index == -1) {
            return accountId;
        } else {
            return accountId.substring(0, index);
        }
    }

    /**
     * Expects a non-null ID. Strips the 8-character cnsysmsg prefix and returns an empty string
     * for any other ID.
     */
    public static String getPluginMsgID(String targetId) {
        if (targetId.startsWith("cnsysmsg")) {
            String account = targetId.substring(8);
            return account;
        }
        return "";
    }

    public static String getPrefixFromUserId(String targetId) {
        // IDs of 8 characters or fewer give null, since nothing would follow the prefix.
        if (TextUtils.isEmpty(targetId) || targetId.length() <= 8) {
            return null;
        } else {
            String prefix = targetId.substring(0, 8);
            return prefix;
        }
    }

    public static String getShortNick(String userId) {
        return getShortUserID(userId);
    }

    public static String getShortSnick(String originTargetid) {
        return getShortUserID(originTargetid);
    }


    /**
     * 去掉长账号的8位前缀，得到短账号
     *
     * @param originUserId "cntaobao1" or "1"
     * @return "1"
     */
    @Deprecated
    public static String getShortUserID(String originUserId) {
        // Example: cntaobao1 gives 1. 1 and 12345678901 are all digits and come back unchanged.
        // Any other ID of 8 or fewer characters is also returned as is.
        if (TextUtils.isEmpty(originUserId)) {
            return originUserId;
        }

        // 纯数字串视为短账号，这里直接返回
        if (TextUtils.isDigitsOnly(originUserId)) {
            return originUserId;
        }

        if (originUserId.length() <= 8) {
            return originUserId;
        }
        return originUserId.substring(8);
    }

    public static String hupanIdToTbId(String toHupanIdAccount) {
        if (TextUtils.isEmpty(toHupanIdAccount)) {
            return toHupanIdAccount;
        }

        if (toHupanIdAccount.startsWith(SITE_CNHHUPAN)) {

            // replaceFirst takes a regex, but cnhhupan contains no special characters. The
            // startsWith check means the first match is the prefix itself, so cnhhupanabc becomes
            // cntaobaoabc.
            String tbIdAccount = toHupanIdAccount.replaceFirst(SITE_CNHHUPAN, SITE_CNTAOBAO);

            return tbIdAccount;
        } else {
            return toHupanIdAccount;
        }
    }

    public static boolean isAliGroupAccount(String account) {
        return isCnTaobaoUserId(account) ||
               isCnhHupanUserId(account) ||
               isCnAliChnUserId(account) ||
               isEnAliIntUserId(account);
    }

    /**
     * Filled lazily by isAliGroupAppId. A stored value never changes, because getPrefixFromAppId
     * is a fixed switch.
     */
    private static HashMap<Integer, Boolean> mAliGroupAppIdMap = new HashMap<Integer, Boolean>();

    public static boolean isAliGroupAppId(int appId) {

        Boolean resultResult = mAliGroupAppIdMap.get(new Integer(appId));
        if (resultResult != null) {
            return resultResult.booleanValue();
        }

        // getPrefixFromAppId returns only cntaobao, enaliint or cnalichn, and isAliGroupAccount
        // accepts all three, so every computed result is true.
        boolean b = isAliGroupAccount(getPrefixFromAppId(appId));

        mAliGroupAppIdMap.put(new Integer(appId), b);

        return b;
    }

    private static final String TAG = "AccountUtils";

    public static boolean isCnAliChnUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        if (userId.startsWith(SITE_CNALICNH)) {
            return true;
        }
        return false;
    }

    public static boolean isCnTaobaoUserId(String userId) {
        boolean ret = false;
        if (TextUtils.isEmpty(userId)) {
        } else {
            if (userId.startsWith(SITE_CNTAOBAO)) {
                ret = true;
            }
        }
        return ret;
    }

    public static boolean isCnanonym(String oriNick) {
        if (TextUtils.isEmpty(oriNick)) {
            return false;
        }
        return oriNick.startsWith(SITE_CNANONYM);
    }

    public static boolean isCnhHupanUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        if (userId.startsWith(SITE_CNHHUPAN)) {
            return true;
        }
        return false;
    }

    public static boolean isEnAliIntUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        if (userId.startsWith(SITE_ENALIINT)) {
            return true;
        }
        return false;
    }

    public static boolean isEnanonym(String oriNick) {
        if (TextUtils.isEmpty(oriNick)) {
            return false;
        }
        return oriNick.startsWith(SITE_ENANONYM);
    }

    public static boolean isMainAccountId(String fromUserId) {
        if (TextUtils.isEmpty(fromUserId)) {
            return true;
        }

        // Null or empty counts as a main account; any colon marks a sub-account.
        int index = fromUserId.indexOf(":");
        if (index == -1) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNickTargetId(String targetID) {

        // Expects a non-null ID. True only for the cntaobao, cnalichn or enaliint prefixes, so
        // cnhhupan IDs do not count here.
        if (targetID.startsWith(AccountUtils.SITE_CNTAOBAO)
            || targetID.startsWith(AccountUtils.SITE_CNALICNH)
            || targetID.startsWith(SITE_ENALIINT)
            ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否是子账号,适用于带前缀的长账号
     */
    public static boolean isSubAccount(@NonNull String longAccount) {
        // Unlike isMainAccountId there is no empty check, and a null argument is not accepted.
        return longAccount.indexOf(":") != -1;
    }


    /**
     * 判断是否为手机或邮箱账号
     *
     * @return  true 手机或邮箱账号
     *          false 非手机或邮箱账号
     */
    private static final Pattern regex1 = Pattern.compile("[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+");
    private static final Pattern regex2 = Pattern.compile("^(1)\\d{10}$");
    public static boolean isTelOrMailAccount(String userId) {
        // userId must be non-null. matches() tests the whole string, and the mail pattern is tried
        // before the phone pattern.
        boolean validEmail = regex1.matcher(userId).matches();
        if (validEmail) {
            WxLog.d("AccountCheck", userId + " is mail account.");
            return true;
        } else if (regex2.matcher(userId).matches()) {
            WxLog.d("AccountCheck", userId + " is tel account.");
            return true;
        } else {
            WxLog.d("AccountCheck", userId + " is not tel or mail account.");
            return false;
        }
    }

    public static String tbIdToHupanId(String originUserId) {
        if (TextUtils.isEmpty(originUserId)) {
            return originUserId;
        }

        if (originUserId.startsWith(SITE_CNTAOBAO)) {
            // Swaps cntaobao for cnhhupan by dropping the first 8 characters, so cntaobaoabc
            // becomes cnhhupanabc; other IDs pass through unchanged.
            return AccountUtils.getHupanPrefix() + originUserId.substring(8, originUserId.length());
        } else {
            return originUserId;
        }
    }

    public static String getHupanPrefix() {
        return SITE_CNHHUPAN;
    }

    /**
     * 根据appId，获取到用户账号前缀,用于拼接长短账号
     * 例如：appId=1, userId=abc -> longName=cntaobaoabc
     *
     * @param appId appId
     * @return site
     */
    public static String getPrefixFromAppId(int appId) {
        // App IDs 31 and 32 map to enaliint and cnalichn. Every other ID, including the listed 1,
        // 2, 3, 7 and 8, gives cntaobao.
        String site = SITE_CNTAOBAO;
        switch (appId) {
            case 1:
            case 2:
            case 3:
            case 7:
            case 8:
                site = SITE_CNTAOBAO;
                break;
            case 31:
                site = SITE_ENALIINT;
                break;
            case 32:
                site = SITE_CNALICNH;
                break;

            default:
                site = SITE_CNTAOBAO;
                break;
        }
        return site;
    }

    public static String getVersionSuffixFromAppId(int appId) {
        // App ID 7 and any unlisted ID fall back to OPENIM, while 3 and 214128 both give TB.
        String suffix = "OPENIM";

        switch (appId) {
            case 1:
                suffix = "TMS";
                break;
            case 2:
                suffix = "WW";
                break;
            case 3:
                suffix = "TB";
                break;
            case 8:
                suffix = "TM";
                break;
            case 12:
                suffix = "DGB";
                break;
            case 214128:
                suffix = "TB";
                break;
            case 31:
                suffix = "ATM";
                break;
            case 32:
                suffix = "MYT";
                break;
            case 35:
                suffix = "SWP";
                break;
            case 36:
                suffix = "CT";
                break;
            default:
                suffix = "OPENIM";
                break;
        }
        return suffix;
    }

}
