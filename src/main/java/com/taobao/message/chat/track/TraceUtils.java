/*
 * Builds SPM codes of the form a.b.c.d and hands them, together with page names, parameters and
 * custom events, to the UT analytics tracker and the TBS click API. The B section is shared state:
 * burySpmUrlForPage(spmB, ...) and burySpmCntForPage store it in SPM_CURRENT_B_SECTION, and the
 * two-argument assembleSpm and burySpmUrlForPage reuse it, so those should run after a page has
 * set its B section or they fall back to "0". Parameter maps go through putSpmCnt2Map or
 * putSpmUrl2Map, which add to the caller's map when one is given.
 * traceMsgCenterFragmentWhenAppStart reports, at most once per process, how many seconds after app
 * creation it was first called.
 */
package com.taobao.message.chat.track;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.application.common.ApmManager;
import com.taobao.application.common.IAppPreferences;
import com.taobao.message.datasdk.ext.wx.utils.AppMonitorWrapper;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * UT跟踪方案
 */

public class TraceUtils {

    public static final String TAG = "TraceUtils";

    /**
     * Placed in any C or D section that is null or empty.
     */
    private static final String SPM_SECTION_DEFAULT_VALUE = "0";

    /**
     * Public, mutable and static. It starts at "0" and is changed only by the two methods that
     * take an spmB, and only when that spmB is non-empty.
     */
    public static String SPM_CURRENT_B_SECTION = "0";

    /**
     * Set before any of the checks below, so a first call that fails a check still blocks every
     * later call.
     */
    private static boolean sTraceMsgCenterFragment = false;
    /**
     * Never set in this class; its value at report time becomes "1" or "0" in the counter.
     */
    public static volatile boolean sTreeInitFinish = false;

    /**
     * 拼接SPM编码(a.b.c.d)
     */
    public static String assembleSpm(@NonNull String spmA, @NonNull String spmB, @Nullable String spmC,
            @Nullable String spmD) {
        // Only C and D are defaulted: assembleSpm("x", "y", null, "") gives "x.y.0.0", while a
        // null A or B is concatenated as the text null.
        return spmA + "." + spmB + "."
                + (TextUtils.isEmpty(spmC) ? SPM_SECTION_DEFAULT_VALUE : spmC) + "."
                + (TextUtils.isEmpty(spmD) ? SPM_SECTION_DEFAULT_VALUE : spmD);
    }

    /**
     * 当前页面埋SPM(spm-cnt)
     *
     * @param page      当前页
     * @param spmCnt    spm-cnt
     * @param spmParams spm参数
     */
    public static void burySpmCntForCurrentPage(Object page, String spmCnt, Map<String, String> spmParams) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(page,
                putSpmCnt2Map(spmCnt, spmParams));
    }

    /**
     * 下一个页面埋SPM(spm-url)
     *
     * @param spmUrl    spm-url
     * @param spmParams spm参数
     */
    public static void burySpmUrlForNextPage(String spmUrl, Map<String, String> spmParams) {
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(
                putSpmUrl2Map(spmUrl, spmParams));
    }

    public static Map<String, String> putSpmCnt2Map(String spmCnt, Map<String, String> spmParams) {
        // A given map is changed in place and returned, so the caller sees spm-cnt in its own map.
        // An empty spmCnt leaves any earlier spm-cnt untouched.
        if (spmParams == null) {
            spmParams = new HashMap<>();
        }

        if (!TextUtils.isEmpty(spmCnt)) {
            spmParams.put("spm-cnt", spmCnt);
        }
        return spmParams;
    }

    public static Map<String, String> putSpmUrl2Map(String spmUrl, Map<String, String> spmParams) {
        if (spmParams == null) {
            spmParams = new HashMap<>();
        }

        // Same in-place rule as putSpmCnt2Map, but the key is spm-url.
        if (!TextUtils.isEmpty(spmUrl)) {
            spmParams.put("spm-url", spmUrl);
        }
        return spmParams;
    }

    /**
     * 设置B段的spm编码，后续埋点中部分spm均复用该前缀
     */
    public static void burySpmUrlForPage(@NonNull String spmB, String spmC, String spmD) {
        // An empty spmB keeps the stored section, but the URL below still uses spmB as it was
        // passed.
        if (!TextUtils.isEmpty(spmB)) {
            SPM_CURRENT_B_SECTION = spmB;
        }
        String spmUrl = assembleSpm(
                SpmTraceConstants.MSG_SPM_A_SECTION, spmB, spmC, spmD);

        burySpmUrlForNextPage(spmUrl, null);
    }

    /**
     * 设置B段的spm编码，后续埋点中部分spm均复用该前缀
     */
    public static void burySpmCntForPage(Object page, @NonNull String spmB) {
        if (!TextUtils.isEmpty(spmB)) {
            SPM_CURRENT_B_SECTION = spmB;
        }
        // C and D are fixed at "0" here, so the current page's spm-cnt always has the form
        // A.B.0.0.
        String spmCnt = assembleSpm(
                SpmTraceConstants.MSG_SPM_A_SECTION, spmB, SPM_SECTION_DEFAULT_VALUE, SPM_SECTION_DEFAULT_VALUE);

        burySpmCntForCurrentPage(page, spmCnt, null);
    }

    /**
     * 下个页面更新页面UTParam(场外抽样参数)
     *
     * @param utParam 场外抽样参数
     */
    public static void buryUtParamForNextPage(Map<String, String> utParam) {
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageUtparam(
                JSON.toJSONString(utParam));
    }

    /**
     * 当前页面更新页面UTParam(场外抽样参数)
     *
     * @param utParam 场外抽样参数
     */
    public static void buryUtParamForCurrentPage(Object page, Map<String, String> utParam) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageUtparam(page,
                JSON.toJSONString(utParam));
    }

    /**
     * 用当前B段的spm编码拼接spm-url，埋到下个页面
     */
    public static void burySpmUrlForPage(String spmC, String spmD) {
        // Uses whatever B section was stored last, or "0" if none was stored.
        String spmUrl = assembleSpm(
                SpmTraceConstants.MSG_SPM_A_SECTION, SPM_CURRENT_B_SECTION, spmC, spmD);
        burySpmUrlForNextPage(spmUrl, null);
    }

    public static String assembleSpm(String spmC, String spmD) {
        return assembleSpm(SpmTraceConstants.MSG_SPM_A_SECTION, SPM_CURRENT_B_SECTION,
                TextUtils.isEmpty(spmC) ? SPM_SECTION_DEFAULT_VALUE : spmC,
                TextUtils.isEmpty(spmD) ? SPM_SECTION_DEFAULT_VALUE : spmD);
    }

    /**
     * Entries with null values are skipped, and each other entry becomes key=value in the map's
     * iteration order, so {a=1, b=null} gives ["a=1"]. A null or empty map gives an empty array.
     */
    public static String[] toArgs(Map<String, String> map) {
        List<String> results = new ArrayList<>();
        if (map != null && map.size() > 0) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                results.add(entry.getKey().concat("=").concat(entry.getValue()));
            }
        }
        return results.toArray(new String[0]);
    }

    /**
     * 统一处理区域控件点击
     */
    public static void traceClick(CT ct, String v, Map<String, String> trackMap) {
        TBS.Adv.ctrlClicked(ct, v, toArgs(trackMap));
    }

    /**
     * 统一处理区域控件点击
     */
    public static void traceClickWithoutActivity(String pageName, CT ct, String controlName, Map<String, String> spmParams) {
        TBS.Adv.ctrlClickedOnPage(pageName, ct, controlName, toArgs(spmParams));
    }

    /**
     * 冷启动首次打开MsgCenterFragment上报
     */
    public static void traceMsgCenterFragmentWhenAppStart() {
        if (sTraceMsgCenterFragment) {
            return;
        }
        sTraceMsgCenterFragment = true;
        IAppPreferences preferences = ApmManager.a();
        if (preferences == null) {
            MessageLog.e(TAG, "preferences is null");
            return;
        }
        // -1 is the fallback when the key is absent, and like any negative value it ends the
        // report.
        long createTime = preferences.getLong("startAppOnCreateSystemTime", -1);
        if (createTime < 0) {
            MessageLog.e(TAG, "startAppOnCreateSystemTime is illegal :" + createTime);
            return;
        }
        // Integer division truncates, so 2500 ms elapsed becomes 2. A negative result, as when the
        // clock has moved back, is rejected below.
        long timeInSecond = (System.currentTimeMillis() - createTime) / 1000;
        if (timeInSecond < 0) {
            MessageLog.e(TAG, "timeInSecond is illegal :" + timeInSecond);
            return;
        }

        boolean newInstall = preferences.getBoolean("isFullNewInstall", false);

        String treeInitRes = sTreeInitFinish ? "1" : "0";
        // The same elapsed time and tree flag go to one of two counters, chosen by whether this is
        // a full new install.
        if (newInstall) {
            AppMonitorWrapper.counterCommit("MsgCenterFragment", "FragmentStartPointNewInstall", treeInitRes, timeInSecond);
        } else {
            AppMonitorWrapper.counterCommit("MsgCenterFragment", "FragmentStartPoint", treeInitRes, timeInSecond);
        }
    }

    /**
     * 不依赖Activity的自定义埋点上报
     */
    public static void traceWithoutActivity(String pageName, int eventId, String arg1, String arg2
            , String arg3, Map<String, String> map) {
        // The event id and the three args pass straight through to the hit builder, so they keep
        // whatever meaning the caller gives them.
        UTHitBuilders.UTHitBuilder builder = new UTOriginalCustomHitBuilder(
                pageName, eventId, arg1, arg2, arg3, map);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
