/*
 * Handles account ids made of a site prefix followed by a nick, where "cntaobao" and "cnhhupan"
 * are treated as one account space and a ":" separates a main account from a child account.
 * Methods test and swap prefixes, strip them to a short nick, split main and child parts, and
 * compare two ids. Numeric app ids map to a prefix and to a version suffix, and isAliGroupAppId
 * caches its per-app answer in a static map.
 */
package com.alibaba.mobileim.common.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.log.WxLog;

import java.util.HashMap;
import java.util.regex.Pattern;

public class AccountUtils {
    public static final boolean isTCMSChannel = false;
    private static final String TAG = "AccountUtils";
    public static final String SITE_CNTAOBAO = "cntaobao";
    public static final String SITE_CNALICNH = "cnalichn";
    public static final String SITE_ENALIINT = "enaliint";
    public static final String SITE_CNNOTIFY = "cnnotify";
    public static final String SITE_CNSYSMSG = "cnsysmsg";
    public static final String SITE_CNSUBMSG = "cnsubmsg";
    public static final String SITE_CNALIBIZ = "cnalibiz";
    public static final String SITE_CNHHUPAN = "cnhhupan";
    public static final String SITE_CNANONYM = "cnanonym";
    public static final String SITE_ENANONYM = "enanonym";
    public static final String SITE_OPENIM_CAS = "openim";

    public static final String SITE_DALDAFEN = "daldafen_server";

    public static String tbIdToHupanId(String username) {
        if (TextUtils.isEmpty(username)) {
            return username;
        }
        if (username.startsWith(SITE_CNTAOBAO)) {
            // Swaps only the leading prefix: "cntaobaoabc" becomes "cnhhupanabc"; ids without that
            // prefix come back unchanged.
            return SITE_CNHHUPAN + username.substring(SITE_CNTAOBAO.length());
        } else {
            return username;
        }
    }


    public static String hupanIdToTbId(String username) {
        if (TextUtils.isEmpty(username)) {
            return username;
        }
        if (username.startsWith(SITE_CNHHUPAN)) {
            // replaceFirst takes a regex, but this pattern has no special characters, and the
            // startsWith check means the first occurrence is the prefix itself.
            username = username.replaceFirst("cnhhupan", "cntaobao");
        }
        return username;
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

    public static boolean isCnTaobaoUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        return userId.startsWith(SITE_CNTAOBAO);
    }

    public static boolean isCnanonym(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        return userId.startsWith(SITE_CNANONYM);
    }

    public static boolean isEnanonym(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        return userId.startsWith(SITE_ENANONYM);
    }

    public static boolean isCnAliChnUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        return userId.startsWith(SITE_CNALICNH);
    }

    public static boolean isEnAliIntUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        return userId.startsWith(SITE_ENALIINT);
    }

    public static String getPrefixFromUserId(String userId) {
        // Takes the first eight characters (the length of "cntaobao") only when the id is longer
        // than that, so "cntaobao" alone or any shorter id yields null.
        if (!TextUtils.isEmpty(userId) && userId.length() > SITE_CNTAOBAO.length()) {
            return userId.substring(0, SITE_CNTAOBAO.length());
        }
        return null;
    }

    public static String getShortNick(String userId) {
        return getShortUserID(userId);
    }

    /**
     * @deprecated
     * 请使用getShortNick
     */
    @Deprecated
    public static String getShortUserID(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return userId;
        }
        // All-digit ids are treated as having no prefix and returned whole.
        if (TextUtils.isDigitsOnly(userId)) {
            return userId;
        }
        if (userId.length() <= 8) {
            return userId;
        }
        // Drops exactly eight characters whatever the prefix: "cnhhupanabc" gives "abc".
        return userId.substring(8);
    }

    public static String addCnhHupanPrefix(String shortNick) {
        if (TextUtils.isEmpty(shortNick)) {
            return shortNick;
        }
        return SITE_CNHHUPAN + shortNick;
    }

    public static String addCnTaobaoPrefix(String shortNick) {
        if (TextUtils.isEmpty(shortNick)) {
            return shortNick;
        }
        return SITE_CNTAOBAO + shortNick;
    }

    private static boolean equalAccoutPrefix(String userId, String userId2) {
        if (TextUtils.isEmpty(userId) || userId.length() <= 8) {
            return false;
        }
        if (TextUtils.isEmpty(userId2) || userId2.length() <= 8) {
            return false;
        }
        // Ids match on their first eight characters, or across the two interchangeable prefixes;
        // ids of eight characters or fewer never match.
        return (userId.substring(0, 8).equals(userId2.substring(0, 8)))
                || ((isCnhHupanUserId(userId) || isCnTaobaoUserId(userId))
                && (isCnhHupanUserId(userId2) || isCnTaobaoUserId(userId2)));
    }

    public static boolean equalAccount(String userId, String userId2) {
        if (!equalAccoutPrefix(userId, userId2)) {
            return false;
        }
        // The prefix check guaranteed both ids are longer than eight characters, so these short
        // nicks are non-null. Example: "cntaobaoabc" and "cnhhupanabc" both give "abc" and compare
        // equal.
        String shortuserid = getShortNick(userId);
        String shortuserid2 = getShortNick(userId2);

        return shortuserid.equals(shortuserid2);
    }

    public static String getMainAccountId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return userId;
        }
        // Splits at the first ":", so "shop:a:b" has main part "shop" and child part "a:b".
        int seperateIndex = userId.indexOf(":");
        if (seperateIndex == -1) {
            return userId;
        }
        return userId.substring(0, seperateIndex);

    }

    public static boolean isMainAccountId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            // Null or empty ids count as main accounts.
            return true;
        }
        int seperateIndex = userId.indexOf(":");
        if (seperateIndex == -1) {
            return true;
        }
        return false;

    }

    public static String getChildAccountId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return userId;
        }

        int seperateIndex = userId.indexOf(":");
        if (seperateIndex == -1) {
            return userId;
        }
        return userId.substring(seperateIndex + 1, userId.length());
    }

    /**
     * regex1 accepts word characters, dots and hyphens, an "@", then one or more dot-terminated
     * labels and a final label; regex2 accepts exactly eleven digits starting with 1.
     */
    private static final Pattern regex1 = Pattern
            .compile("[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+");
    private static final Pattern regex2 = Pattern.compile("^(1)\\d{10}$");

    /**
     * 检查是否为手机或是邮箱
     */
    public static boolean isTelOrMailAccount(String id) {
        // Both patterns use matches(), so the whole id must fit; the id is written to the debug
        // log on every call.
        if (regex1.matcher(id).matches()) {
            WxLog.d("acctcheck", id + " is mail account.");
            return true;
        }
        if (regex2.matcher(id).matches()) {
            WxLog.d("acctcheck", id + " is tel account.");
            return true;
        }
        WxLog.d("acctcheck", id + " is not tel or mail account.");
        return false;
    }

    public static String getPluginMsgID(String sellerId) {
        // sellerId must be non-null; ids without the "cnsysmsg" prefix give an empty string.
        if (sellerId.startsWith(SITE_CNSYSMSG)) {
            return sellerId.substring(SITE_CNSYSMSG.length());
        }
        return "";
    }

    public static String getPrefixFromAppId(int appKey) {
        String prefix = "";
        if (isTCMSChannel) {
            if (!TextUtils.isEmpty(prefix)) {
                return prefix;
            }
        }
        // App ids 1 and 2 map to "cnhhupan", 31 to "enaliint", 32 to "cnalichn", and 3, 7, 8 and
        // every unlisted id to "cntaobao".
        switch (appKey) {
            case 1:
                prefix = SITE_CNHHUPAN;
                break;
            case 2:
                prefix = SITE_CNHHUPAN;
                break;
            case 3:
                prefix = SITE_CNTAOBAO;
                break;
            case 7:
                prefix = SITE_CNTAOBAO;
                break;
            case 8:
                prefix = SITE_CNTAOBAO;
                break;
            case 31:
                prefix = SITE_ENALIINT;
                break;
            case 32:
                prefix = SITE_CNALICNH;
                break;
            default:
                prefix = SITE_CNTAOBAO;
                break;
        }
        return prefix;
    }

    public static boolean isAliGroupAccount(String userId) {
        // Every prefix getPrefixFromAppId can return is one of these four, so isAliGroupAppId
        // returns true for any app id.
        return isCnTaobaoUserId(userId) || isCnhHupanUserId(userId)
                || isCnAliChnUserId(userId) || isEnAliIntUserId(userId);
    }

    /**
     * Filled lazily by isAliGroupAppId and never cleared; it is a plain HashMap with no locking.
     */
    private static HashMap<Integer, Boolean> mAliGroupAppIdMap = new HashMap<>();

    public static boolean isAliGroupAppId(int appKey) {
        // Boxed Integer keys compare by value, so a fresh Integer still finds an earlier entry.
        Boolean isAliGroup = mAliGroupAppIdMap.get(new Integer(appKey));
        if (isAliGroup != null) {
            return isAliGroup;
        }
        String prefix = getPrefixFromAppId(appKey);
        isAliGroup = isAliGroupAccount(prefix);
        mAliGroupAppIdMap.put(new Integer(appKey), isAliGroup);
        return isAliGroup;
    }

    public static String getShortSnick(String cachekey) {
        return getShortUserID(cachekey);
    }

    public static boolean isSubAccount(@NonNull String uid) {
        // Any ":" marks a sub account; uid must be non-null.
        return uid.contains(":");
    }

    public static String getHupanPrefix() {
        return AccountUtils.SITE_CNHHUPAN;
    }

    /**
     * 不同appId的登陆版本，需要点后缀加以区分
     */
    public static String getVersionSuffixFromAppId(int appId) {
        // Unlisted app ids, like the explicit default, yield "OPENIM"; ids 3 and 214128 share
        // "TB".
        String versionSuffix = "OPENIM";
        switch (appId) {
            case 1:
                versionSuffix = "TMS";
                break;
            case 2:
                versionSuffix = "WW";
                break;
            case 3:
            case 214128:
                versionSuffix = "TB";
                break;
            case 8:
                versionSuffix = "TM";
                break;
            case 12:
                versionSuffix = "DGB";
                break;
            case 31:
                versionSuffix = "ATM";
                break;
            case 32:
                versionSuffix = "MYT";
                break;
            case 36:
                versionSuffix = "CT";
                break;
            case 35:
                versionSuffix = "SWP";
                break;
            default:
                versionSuffix = "OPENIM";
                break;

        }
        return versionSuffix;
    }
}
