/*
 * Wraps the UT analytics tracker for the message module: it reports page appear and disappear,
 * clicks and exposures, and buries SPM values for the current and the next page. Callers pass a
 * page name plus an optional id. key() joins them into a lookup key, and that key drives two
 * tables. biz2PageName, followed by getBackwardPageName, gives the page name that is reported.
 * querySpmB, backed by the config center and then biz2SpmB, gives the SPM B section. getSpm joins
 * that B section with the module's A section and the optional C and D parts.
 */
package com.taobao.message.track;

import com.taobao.message.chat.track.TraceUtils;
import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.message.activity.MessageBaseActivity;
import com.taobao.message.kit.provider.IUserTrackProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.util.ConfigCenterManager;
import com.taobao.statistic.CT;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * ut 埋点工具
 *
 */
public class UTWrapper implements IUserTrackProvider {
    private static final String TAG = "UTWrapper";
    /**
     * Config-center group that querySpmB reads first when it resolves the SPM B section for a key.
     */
    private static final String GROUP_NAME = "mpm_ut";
    /**
     * Fallback used both as the page name of activities of unknown type and as the SPM B section
     * when no source has an entry for the key.
     */
    private static final String EMPTY = "msg";

    public static void enterPage(Activity activity) {
        // Any Throwable from the tracker is logged and swallowed, so a tracking failure never
        // reaches the lifecycle caller; the other three page methods follow the same pattern.
        try {
            UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(activity);
        } catch (Throwable e) {
            MessageLog.e(TAG, "enterPage:", e);
        }
    }

    public static void enterPage(Fragment fragment) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(fragment);
        } catch (Throwable e) {
            MessageLog.e(TAG, "enterPage:", e);
        }
    }

    public static void leavePage(Activity activity) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
        } catch (Throwable e) {
            MessageLog.e(TAG, "leavePage:", e);
        }
    }

    public static void leavePage(Fragment fragment) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(fragment);
        } catch (Throwable e) {
            MessageLog.e(TAG, "leavePage:", e);
        }
    }

    /**
     * 获取页面SPM记录
     * @param activity
     * @param pageName
     */
    public static void record4Page(Activity activity, String pageName) {
        // The activity's own UT page name becomes pageName, and the given pageName string becomes
        // the id part of the lookup key; no extra params are buried.
        record4Page(activity, getPageName(activity, pageName), pageName, null);
    }

    /**
     * 记录事件
     * 比如点击按钮记录事件
     * @param activity
     * @param ct
     * @param eventId
     * @param id
     * @param params
     */
    public static void recordClick(Activity activity, CT ct, String eventId, String id, Map<String, String> params) {
        // Resolves the page name from the activity, then uses the page-name overload, so key
        // mapping and SPM lookup work the same way as when a name is passed directly.
        recordClick(getPageName(activity, id), ct, eventId, id, params);
    }

    /**
     * 记录曝光
     * 比如显示列表中的内容
     * @param activity
     * @param actionId
     * @param id
     * @param params
     */
    public static void recordExpose(Activity activity, String actionId, String id, Map<String, String> params) {
        // The page-name overload reports the event name as pageName + "_" + actionId, for example
        // "Page_MsgCenter_ContactsList".
        recordExpose(getPageName(activity, id), actionId, id, params);
    }

    /**
     * Applies the id-dependent renames after the table lookup. A chat page whose id parses as a
     * group type becomes the sub-group dialog page. A category list with id "content-list" (case
     * ignored) becomes the subscription page. Every other name is returned unchanged.
     */
    private static String getBackwardPageName(String pageName, String id) {
        if ("Page_Chat".equals(pageName)) {
            if (isGroup(id)) {
                pageName = "Page_SubGroupchatDialog";
            }
        } else if ("Page_CategoryList".equals(pageName)) {
            if ("content-list".equalsIgnoreCase(id)) {
                pageName = "Page_Subscription";
            }
        }
        return pageName;
    }

    /**
     * An id is treated as a group type only if it parses as an int in [0, 10000). For example,
     * "12" gives true, while "10003", "-1", an empty id and a non-numeric id all give false.
     */
    private static boolean isGroup(String id) {
        try {
            if (TextUtils.isEmpty(id)) {
                return false;
            }
            int convType = Integer.parseInt(id);
            if (convType < 0 || convType >= 10000) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 获取页面实际名称
     * @param activity
     * @param id
     * @return
     */
    public static String getPageName(Activity activity, String id) {
        // Activities of either base class report their own UT page name, and any other activity,
        // including null, gets "msg".
        String pageName = null;
        if (activity instanceof MessageBaseActivity) {
            pageName = ((MessageBaseActivity) activity).getUTPageName();
        } else if (activity instanceof CustomBaseActivity) {
            pageName = ((CustomBaseActivity) activity).getUTPageName();
        } else {
            pageName = EMPTY;
        }
        return pageName;
    }

    /**
     * Unlike the two-argument variant, this one checks only for MessageBaseActivity, so a
     * CustomBaseActivity also gets "msg" here.
     */
    public static String getPageName(Activity activity) {
        if (activity instanceof MessageBaseActivity) {
            return ((MessageBaseActivity) activity).getUTPageName();
        } else {
            return EMPTY;
        }
    }
    /**
     * 获取页面SPM记录
     * @param pageName
     */
    public static void record4Page(Activity activity, String pageName, String id, Map<String, String> extParams) {
        // The tracker is given the mapped name from getPageName(pageName, id). The SPM below is
        // looked up with the unmapped pageName and id, because biz2SpmB is keyed on the names the
        // callers pass in.
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(activity, getPageName(pageName, id));
        // C and D are null, so only the A and B sections carry values for a page-level SPM.
        String spm = getSpm(pageName, id, null, null);
        TraceUtils.burySpmCntForCurrentPage(activity, spm, extParams);
    }

    /**
     * 获取页面SPM记录
     * @param pageName
     * @param id
     * @param spmCDs
     */
    public static void record4PageWithSPM(Activity activity, String pageName, String id, String spmCDs, Map<String, String> extParams) {
        // spmCDs is buried exactly as given; pageName and id are used only to pick the reported
        // page name.
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(activity, getPageName(pageName, id));
        TraceUtils.burySpmCntForCurrentPage(activity, spmCDs, extParams);
    }

    /**
     * 获取页面SPM记录
     * @param pageName
     * @param id
     * @param spmC
     * @param spmD
     * @param extParams
     */
    public static void record4NextPage(Activity activity, String pageName, String id,  String spmC, String spmD, Map<String, String> extParams) {
        // Buried as the SPM URL of the page that opens next, not of the current page, so it must
        // be called before the navigation it describes.
        String spm = getSpm(pageName, id, spmC, spmD);
        TraceUtils.burySpmUrlForNextPage(spm, extParams);
    }

    /**
     * 获取页面SPM记录
     * @param pageName
     * @param id
     * @param spmC
     * @param spmD
     */
    public static void record4NextPage(Activity activity, String pageName, String id, String spmC, String spmD) {
        record4NextPage(activity, pageName, id, spmC, spmD, null);
    }

    /**
     * 记录事件
     * 比如点击按钮记录事件
     * @param pageName
     * @param ct
     * @param eventId
     * @param id
     * @param params
     */
    public static void recordClick(String pageName, CT ct, String eventId, String id, Map<String, String> params) {
        // The event goes out under the mapped page name, while the SPM added to params comes from
        // the unmapped pageName and id, as in record4Page.
        TraceUtils.traceClickWithoutActivity(getPageName(pageName, id), ct, eventId, TraceUtils.putSpmCnt2Map(getSpm(pageName, id, null, null), params));
    }

    /**
     * 记录曝光
     * 比如显示列表中的内容
     * @param pageName
     * @param actionId
     * @param id
     * @param params
     */
    public static void recordExpose (String pageName, String actionId, String id, Map<String, String> params) {
        // 2201: UT expose event id
        TraceUtils.traceWithoutActivity(getPageName(pageName, id), 2201, pageName + "_" + actionId, "", "", TraceUtils.putSpmCnt2Map(getSpm(pageName, id, null, null), params));
    }

    /**
     * 获取页面B部分SPM值
     * @param pageName
     * @param id
     * @return
     */
    public static String querySpmB(String pageName, @Nullable String id) {
        // The config center takes precedence, so it can override any built-in B value at runtime.
        // A null key, produced when pageName is empty, finds nothing in biz2SpmB because that
        // table has no null key.
        String spmB = ConfigCenterManager.getConfig(GROUP_NAME, key(pageName, id), null);
        if (spmB == null) {
            spmB = biz2SpmB.get(key(pageName, id));
        }
        // Never returns null; a page with no known B section reports "msg".
        return spmB == null? EMPTY : spmB;
    }

    /**
     * 获取完整SPM值
     * @param pageName
     * @param id
     * @param spmC
     * @param spmD
     * @return
     */
    public static String getSpm(String pageName, String id, String spmC, String spmD) {
        // The A section is the module-wide constant; C and D may be null.
        return TraceUtils.assembleSpm(com.taobao.message.chat.track.SpmTraceConstants.MSG_SPM_A_SECTION, querySpmB(pageName, id), spmC, spmD);
    }

    /**
     * Examples: ("Page_Chat", "12") gives "Page_Chat#12", ("Page_Chat", null) gives "Page_Chat",
     * and (null, "12") gives null, because the id is used only when a page name is present.
     */
    @Nullable
    public static String key(String pageName, String id) {
        String key = null;
        if (!TextUtils.isEmpty(pageName)) {
            key = pageName;
            if (!TextUtils.isEmpty(id)) {
                key = key + "#" + id;
            }
        }
        return key;
    }

    /**
     * Built-in SPM B sections keyed by key(pageName, id). Several keys can share one value, so the
     * chat and lite chat pages with the same id get the same B section.
     */
    static final HashMap<String, String> biz2SpmB = new HashMap<String, String>() {{
        put("Page_MsgCenter", "7631769");

        put("Page_ChatSettings#11001",  "12033017");
        put("Page_ChatSettings#12001",  "12033017");

        put("Page_Chat", "7666916");
        put("Page_LiteChat", "7666916");
        put("Page_Chat#-1",  "12007106");
        put("Page_Chat#10003",  "12007106");
        put("Page_Chat#10004",  "12007106");
        put("Page_Chat#10005",  "12007106");
        put("Page_LiteChat#-1",  "12007106");
        put("Page_LiteChat#10003",  "12007106");
        put("Page_LiteChat#10004",  "12007106");
        put("Page_LiteChat#10005",  "12007106");

        put("Page_Chat#11001",  "7631765");
        put("Page_LiteChat#11001",  "7631765");

        put("Page_Chat#12001",  "11223975");
        put("Page_LiteChat#12001",  "11223975");

        put("Page_Chat#0",  "11557388");
        put("Page_Chat#1",  "11557394");
        put("Page_Chat#2",  "11557395");
        put("Page_Chat#12", "11420076");
        put("Page_Chat#13", "11557383");
        put("Page_Chat#14", "11557386");

        put("Page_LiteChat#0",  "11557388");
        put("Page_LiteChat#1",  "11557394");
        put("Page_LiteChat#2",  "11557395");
        put("Page_LiteChat#12", "11420076");
        put("Page_LiteChat#13", "11557383");
        put("Page_LiteChat#14", "11557386");

        put("Page_SubGroupchatDialog#0",  "11557388");
        put("Page_SubGroupchatDialog#1",  "11557394");
        put("Page_SubGroupchatDialog#2",  "11557395");
        put("Page_SubGroupchatDialog#12", "11420076");
        put("Page_SubGroupchatDialog#13", "11557383");
        put("Page_SubGroupchatDialog#14", "11557386");

        put("Page_CategoryList#content-list", "8888161");

        put("Page_Msg_Service_Detail#20001", "8888185");
        put("Page_Msg_Service_Detail#20004", "8888185");
        put("Page_Msg_Service_Detail#20007", "8888024");
        put("Page_Msg_Service_Detail#20003", "8888172");

        put("Page_Msg_Subscription_Detail#20001", "8888185");
        put("Page_Msg_Subscription_Detail#20004", "8888185");
        put("Page_Msg_Subscription_Detail#20007", "8888024");
        put("Page_Msg_Subscription_Detail#20003", "8888172");
    }};

    /**
     * Maps a lookup key to the page name reported to the tracker. Repeated puts of the same key
     * simply overwrite with the same value.
     */
    static final HashMap<String, String> biz2PageName = new HashMap<String, String>() {{
        put("Page_MsgCenter", "Page_MsgCenter");

        put("Page_ChatSettings#11001",  "Page_ChatSettings");
        put("Page_ChatSettings#12001",  "Page_ChatSettings");

        put("Page_Chat", "Page_Chat");
        put("Page_Chat#-1",  "Page_Chat");
        put("Page_Chat#10003",  "Page_Chat");
        put("Page_Chat#10004",  "Page_Chat");
        put("Page_Chat#10005",  "Page_Chat");

        put("Page_Chat#-1",  "Page_Chat");
        put("Page_Chat#10003",  "Page_Chat");
        put("Page_Chat#10004",  "Page_Chat");
        put("Page_Chat#10005",  "Page_Chat");

        put("Page_Chat#11001",  "Page_Chat");
        put("Page_Chat#12001",  "Page_Chat");

        put("Page_Chat#0",  "Page_Chat");
        put("Page_Chat#1",  "Page_Chat");
        put("Page_Chat#2",  "Page_Chat");
        put("Page_Chat#12",  "Page_Chat");
        put("Page_Chat#13",  "Page_Chat");
        put("Page_Chat#14",  "Page_Chat");

        put("Page_LiteChat", "Page_LiteChat");
        put("Page_LiteChat#-1",  "Page_LiteChat");
        put("Page_LiteChat#10003",  "Page_LiteChat");
        put("Page_LiteChat#10004",  "Page_LiteChat");
        put("Page_LiteChat#10005",  "Page_LiteChat");

        put("Page_LiteChat#-1",  "Page_LiteChat");
        put("Page_LiteChat#10003",  "Page_LiteChat");
        put("Page_LiteChat#10004",  "Page_LiteChat");
        put("Page_LiteChat#10005",  "Page_LiteChat");

        put("Page_LiteChat#11001",  "Page_LiteChat");
        put("Page_LiteChat#12001",  "Page_LiteChat");

        put("Page_LiteChat#0",  "Page_LiteChat");
        put("Page_LiteChat#1",  "Page_LiteChat");
        put("Page_LiteChat#2",  "Page_LiteChat");
        put("Page_LiteChat#12",  "Page_LiteChat");
        put("Page_LiteChat#13",  "Page_LiteChat");
        put("Page_LiteChat#14",  "Page_LiteChat");

        put("Page_SubGroupchatDialog#0",  "Page_SubGroupchatDialog");
        put("Page_SubGroupchatDialog#1",  "Page_SubGroupchatDialog");
        put("Page_SubGroupchatDialog#2",  "Page_SubGroupchatDialog");

        put("Page_SubGroupchatDialog#12",  "Page_SubGroupchatDialog");
        put("Page_SubGroupchatDialog#13",  "Page_SubGroupchatDialog");
        put("Page_SubGroupchatDialog#14",  "Page_SubGroupchatDialog");

        put("Page_CategoryList#content-list",  "Page_CategoryList");
    }};


    /**
     * Keys found in biz2PageName are replaced by their mapped name, and other keys keep pageName.
     * The result then passes through getBackwardPageName. For example, ("Page_Chat", "12") maps to
     * "Page_Chat" and then to "Page_SubGroupchatDialog". ("Page_Chat", "10003") stays "Page_Chat".
     * ("Page_CategoryList", "content-list") ends as "Page_Subscription".
     */
    public static String getPageName(String pageName, String id) {
        String key = key(pageName, id);
        String realPageName = pageName;
        if (biz2PageName.containsKey(key)) {
            realPageName = biz2PageName.get(key);
        }
        realPageName = getBackwardPageName(realPageName, id);
        return realPageName;
    }

}
