/*
 * Maps a business key (biz) to a page name and to an SPM B section, then uses those to name pages
 * and to attach spm-cnt or spm-url values through TraceUtils. The two static maps are seeded in
 * the static block and can be extended at runtime by addPageName and addSpm. Page names pass
 * through getBackwardPageName, which rewrites the chat and category list pages for certain biz
 * values. The enter and leave calls wrap the tracker and log any Throwable instead of throwing it.
 */
package com.taobao.message.chat.track;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.statistic.CT;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * ut统一包装
 */

public class UTWrapper {
    private static final String TAG = "UTWrapper";

    /**
     * Used as the B section for any biz that has no entry, so getSpm with an unknown biz gives
     * A.msg.C.D.
     */
    private static final String EMPTY = "msg"; //未分类
    /**
     * Plain HashMaps, read and written by static methods without locking.
     */
    private static final HashMap<String, String> biz2PageName = new HashMap<>();
    private static final HashMap<String, String> biz2SpmB = new HashMap<>();

    static {
        //biz到spm B段的映射
        biz2SpmB.put("Page_MsgCenter", "7631769");
        // Keys are matched as exact strings, so "010003" does not find the "10003" entry. Several
        // keys share one B section.
        biz2SpmB.put("-1", "12007106");

        biz2SpmB.put("10001", "7666916");
        biz2SpmB.put("10002", "12101087");
        biz2SpmB.put("10003", "12007106");
        biz2SpmB.put("10004", "12007106");
        biz2SpmB.put("10005", "12007106");
        biz2SpmB.put("10008", "12007106");
        biz2SpmB.put("10009", "12007106");
        biz2SpmB.put("10010", "12007106");
        biz2SpmB.put("10012", "12007106");
        biz2SpmB.put("10007", "12436221");

        biz2SpmB.put("11001", "7631765");

        biz2SpmB.put("12001", "11223975");

        // Keys from 0 to 9999 are also the biz values that isGroup treats as groups.
        biz2SpmB.put("0", "11557388");
        biz2SpmB.put("1", "11557394");
        biz2SpmB.put("2", "11557395");
        biz2SpmB.put("12", "11420076");
        biz2SpmB.put("13", "11557383");
        biz2SpmB.put("14", "11557386");

        biz2SpmB.put("17", "12038661");
        biz2SpmB.put("18", "12038671");
        biz2SpmB.put("19", "12102685");
        // Not every B section is numeric.
        biz2SpmB.put("23", "88VIPguanfangqun");

        biz2SpmB.put("20", "13575308");
        biz2SpmB.put("24", "interactive_groupchat");
        biz2SpmB.put("25", "13101010");
        biz2SpmB.put("26", "13396843");

        // This is the only page name mapping at start; any others come from addPageName.
        biz2PageName.put("Page_MsgCenter", "Page_MsgCenter");

    }

    /**
     * 添加pageName映射，会覆盖已有的PageName映射关系
     */
    public static void addPageName(String biz, String pageName) {
        // An empty biz or pageName is ignored; otherwise the new name replaces any old one for
        // that biz.
        if (!TextUtils.isEmpty(biz) && !TextUtils.isEmpty(pageName)) {
            biz2PageName.put(biz, pageName);
        }
    }

    public static void addSpm(String biz, String spm) {
        //没有biz或者spm为空，直接返回
        if (TextUtils.isEmpty(biz) || TextUtils.isEmpty(spm) || TextUtils.isEmpty(spm)) {
            return;
        }
        // Takes the text between the first and second dots: "a.b.c.d" stores "b", while "a.b" has
        // no second dot, so end is -1 and nothing is stored.
        int start = spm.indexOf(".");
        int end = spm.indexOf(".", start + 1);

        if (start > -1 && end > start) {
            biz2SpmB.put(biz, spm.substring(start + 1, end));
        }
    }

    public static void enterPage(Activity activity) {
        try {
            // Any Throwable from the tracker is logged and swallowed, so a tracking error never
            // reaches the caller.
            UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(activity);
        } catch (Throwable e) {
            MessageLog.e(TAG, "enterPage:", e);
        }
    }

    private static String getBackwardPageName(String orgPageName, String biz) {
        String pageName = orgPageName;
        // There are only two rewrites; any other page name is returned unchanged, including null.
        if (TBSConstants.Page.CHAT.equals(orgPageName) && isGroup(biz)) {
            pageName = TBSConstants.Page.CHAT_GROUP;
        } else if (TBSConstants.Page.CATEGORY_LIST.equals(orgPageName)
                && "content-list".equalsIgnoreCase(biz)) {
            pageName = "Page_Subscription";
        }

        return pageName;
    }

    public static String getPageName(String pageName, String biz) {
        // A mapped biz overrides the passed pageName before the rewrite is applied.
        pageName = biz2PageName.containsKey(biz) ? biz2PageName.get(biz) : pageName;
        return getBackwardPageName(pageName, biz);
    }

    public static String getPageName(String biz) {
        // There is no fallback name, so an unmapped biz gives null, which the rewrite passes
        // through unless the group rule applies.
        String pageName = biz2PageName.get(biz);
        return getBackwardPageName(pageName, biz);
    }

    public static String getSpm(String biz, String spmC, String spmD) {
        // For example, biz "10001" with null C and D gives A.7666916.0.0, where A is
        // SpmTraceConstants.MSG_SPM_A_SECTION.
        return TraceUtils.assembleSpm(SpmTraceConstants.MSG_SPM_A_SECTION, querySpmB(biz), spmC, spmD);
    }

    private static boolean isGroup(String biz) {
        if (TextUtils.isEmpty(biz)) {
            return false;
        }
        try {
            // "12" gives true, "10001" and "-1" give false, and text that is not an integer throws
            // and falls through to false.
            int id = Integer.parseInt(biz);
            return id >= 0 && id < 10000;
        } catch (Exception ignored) {
        }
        return false;
    }

    public static void leavePage(Activity activity) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
        } catch (Throwable e) {
            MessageLog.e(TAG, "leavePage:", e);
        }
    }

    public static String querySpmB(@Nullable String biz) {
        // HashMap allows a null key, so a null biz simply misses and gets EMPTY.
        String bCode = biz2SpmB.get(biz);

        if (bCode == null) {
            bCode = EMPTY;
        }
        return bCode;
    }

    public static void record4NextPage(Activity activity, String biz, String spmC, String spmD) {
        // The page name comes from biz alone, so it may be null.
        record4NextPage(activity, getPageName(biz), biz, spmC, spmD);
    }

    public static void record4Page(Activity activity, String biz) {
        record4Page(activity, getPageName(biz), biz, null);
    }

    public static void record4PageWithSPM(Activity activity, String pageName, String biz, String spmCnt, Map<String, String>spmParam) {
        // Unlike record4Page, spmCnt is used as given instead of being built from biz.
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(activity, getPageName(pageName, biz));
        TraceUtils.burySpmCntForCurrentPage(activity, spmCnt, spmParam);
    }

    public static void recordClick(Activity activity, CT ct, String v, String biz, Map<String, String> spmParam) {
        recordClick(getPageName(biz), ct, v, biz, spmParam);
    }

    public static void recordExpose(Activity activity, String key, String biz, Map<String, String> spmParam) {
        recordExpose(getPageName(biz), key, biz, spmParam);
    }

    public static void recordUTParam4NextPage(Map<String, String> utparam) {
        TraceUtils.buryUtParamForNextPage(utparam);
    }

    public static void record4NextPage(Activity activity, String pageName, String biz, String spmC, String spmD, Map<String, String> spmParms) {
        TraceUtils.burySpmUrlForNextPage(getSpm(biz, spmC, spmD), spmParms);
    }

    public static void record4Page(Activity activity, String pageName, String biz, Map<String, String> spmParam) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(activity, getPageName(pageName, biz));
        // The spm-cnt built here has the form A.B.0.0, with B from querySpmB.
        TraceUtils.burySpmCntForCurrentPage(activity, getSpm(biz, null, null), spmParam);
    }

    public static void recordClick(String pageName, CT ct, String v, String biz, Map<String, String> spmParam) {
        // spmParam is changed in place to carry spm-cnt before it is turned into key=value args.
        TraceUtils.traceClickWithoutActivity(getPageName(pageName, biz), ct, v, TraceUtils.putSpmCnt2Map(
                getSpm(biz, null, null), spmParam));
    }

    public static void recordExpose(String pageName, String key, String biz, Map<String, String> spmParam) {
        // arg1 uses the passed pageName, not the resolved one: pageName Page_Chat, key X and biz
        // "12" report page Page_SubGroupchatDialog with arg1 Page_Chat_X.
        TraceUtils.traceWithoutActivity(getPageName(pageName, biz), 2201,
                pageName + "_" + key, "", "", TraceUtils.putSpmCnt2Map(getSpm(biz, null, null), spmParam));
    }

    public static void enterPage(Fragment fragment) {
        try {
            // Same as the Activity form, but for a support Fragment.
            UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(fragment);
        } catch (Throwable e) {
            MessageLog.e(TAG, "enterPage:", e);
        }
    }

    public static void leavePage(Fragment fragment) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(fragment);
        } catch (Throwable e) {
            MessageLog.e(TAG, "leavePage:", e);
        }
    }

    public static void record4NextPage(Activity activity, String pageName, String biz, String spmC, String spmD) {
        // Passes null params, so a new map holds only spm-url.
        record4NextPage(activity, pageName, biz, spmC, spmD, null);
    }

    public static void recordClick(String pageName, CT ct, String v, String biz, String spmC, String spmD, Map<String, String> spmParam) {
        // Like the five-argument recordClick, but C and D come from the caller instead of being
        // "0".
        TraceUtils.traceClickWithoutActivity(getPageName(pageName, biz), ct, v, TraceUtils.putSpmCnt2Map(
                getSpm(biz, spmC, spmD), spmParam));
    }

    public static void recordExpose(String pageName, String key, String biz, String spmC, String spmD, Map<String, String> spmParm) {
        // Like the four-argument recordExpose, but with the caller's C and D; arg1 is built from
        // the passed pageName in the same way.
        TraceUtils.traceWithoutActivity(getPageName(pageName, biz), 2201,
                pageName + "_" + key, "", "",TraceUtils.putSpmCnt2Map(getSpm(biz, spmC, spmD), spmParm));
    }


}
