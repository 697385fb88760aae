/*
 * Reports message-page analytics through the UT tracker: it tags views with an spm tag, sets
 * properties for the next page view, and sends control-click hits. View tagging is gated by the
 * remote config switch "data_board_enable", and the tracker calls by "data_board_spm_enable"; each
 * call reads its switch again. Only the value "1" turns a switch on. For official accounts,
 * buryHelper4PageWithOfficialAccount checks the id with getOfficialArgs and records a click
 * through TBS. It then builds spm-url and spm-cnt strings with getOfficialSpmUrlValue and
 * getOfficialSpmCntValue and hands them to the two-argument buryHelper4Page. Invalid input returns
 * without effect and is logged only in debug builds.
 */
package com.taobao.message.util;

import android.text.TextUtils;
import android.view.View;

import com.taobao.databoard.utils.DataBoardUtil;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;

/**
 * Desc:消息收集工具类
 *
 */
public class MsgDataBoardUtil {

    public static final String TAG = "MsgDataBoardUtil";

    /**
     * The input check runs before the config lookup, so bad input is reported in debug builds even
     * when tagging is switched off; exceptions from DataBoardUtil are logged and not rethrown.
     */
    public static void setSpmTag(String spmTag, View rootView) {
        if (TextUtils.isEmpty(spmTag) || rootView == null) {
            if (Env.isDebug()) {
                LocalLog.e(TAG, "调用buryHelper之前请前调用该工具类的setter方法设置filed value");
            }
            return;
        }
        if("1".equals(ConfigManager.getInstance().getConfig("data_board_enable"))){
            try {
                DataBoardUtil.setSpmTag(rootView, spmTag);
            }catch (Exception e){
                LocalLog.e(TAG, e.getMessage());
            }
        }

    }

    /**
     * Sets only spm-url for the next page view; an empty spm leaves the next-page properties
     * untouched.
     */
    public static void buryHelper4Page(String spm){

        if(!"1".equals(ConfigManager.getInstance().getConfig("data_board_spm_enable"))){
            return;
        }

        if(TextUtils.isEmpty(spm)){
            if (Env.isDebug()) {
                LocalLog.e(TAG, "调用buryHelper之前请前调用该工具类的setter方法设置filed value");
            }
            return;
        }

        // The anonymous HashMap subclass fills itself in an instance initializer, which is why spm
        // must stay effectively final.
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(new HashMap<String, String>() {{
            put("spm-url", spm);
        }});
    }

    /**
     * 进入统一会话，需要重置pageNextProperties
     * @param spmUrl
     * @param spmCnt
     */
    public static void buryHelper4Page(String spmUrl, String spmCnt) {
        if(!"1".equals(ConfigManager.getInstance().getConfig("data_board_spm_enable"))){
            return;
        }

        // Each value is added only when non-empty, so one missing value does not block the other,
        // and when both are empty the tracker is not called at all.
        HashMap<String, String> params = new HashMap<>();
        if(TextUtils.isEmpty(spmCnt)){
            if (Env.isDebug()) {
                LocalLog.e(TAG, "调用buryHelper之前请前调用该工具类的setter方法设置filed value, spmCntValue");
            }
        }else{
            params.put("spm-cnt", spmCnt);
        }
        if(TextUtils.isEmpty(spmUrl)){
            if (Env.isDebug()) {
                LocalLog.e(TAG, "调用buryHelper之前请前调用该工具类的setter方法设置filed value, spmUrlValue");
            }
        }else{
            params.put("spm-url", spmUrl);
        }

        if (!params.isEmpty()){
          UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(params);
        }
    }


    /**
     * spm点击埋点
     * @param pageName
     * @param controlName
     * @param messageTypeId
     * @param rootView
     */
    public static void buryHelper(String pageName, String controlName, String messageTypeId, View rootView) {
        if(!"1".equals(ConfigManager.getInstance().getConfig("data_board_spm_enable"))){
            return;
        }

        if (TextUtils.isEmpty(pageName) || TextUtils.isEmpty(controlName) || TextUtils.isEmpty(messageTypeId) || rootView == null) {
            if (Env.isDebug()) {
                LocalLog.e(TAG, "调用buryHelper之前请前调用该工具类的setter方法设置filed value");
            }
            return;
        }

        // The message type id is sent under the "spm" property of the click hit; rootView is only
        // checked for null and is not passed to the tracker.
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(pageName, controlName);
        builder.setProperty("spm", messageTypeId);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }


    public static void buryHelper4PageWithOfficialAccount(String spmUrl, String messageTypeId, int touchType){
        if(!"1".equals(ConfigManager.getInstance().getConfig("data_board_spm_enable"))){
            return;
        }

        // args is the message type id itself, or null when it is empty, in which case nothing is
        // tracked.
        String args = getOfficialArgs(messageTypeId);
        if (TextUtils.isEmpty(args)) {
            return;
        }
        if (!TextUtils.isEmpty(spmUrl)) {
            // The click is recorded only with a non-empty spmUrl, but the next-page properties
            // below are updated either way.
            TBS.Adv.ctrlClickedOnPage(spmUrl, CT.Button, args);
        }
        // The id is passed as spmUrlArg with a null second argument, so for touch types other than
        // 1 and 2 the middle segment becomes "1". Example: id "Abc" with touchType 0 gives spm-url
        // "a21l1.Abc.1.abc" and spm-cnt "a21l1.Abc.1.abc".
        buryHelper4Page(getOfficialSpmUrlValue(messageTypeId, null, touchType, args), getOfficialSpmCntValue(messageTypeId, args));
    }

    public static String getOfficialArgs(String messageTypeId) {
        if (TextUtils.isEmpty(messageTypeId)) {
            LocalLog.e(TAG, "buryHelper4PageWithOfficalAccount messageTypeId is null");
            return null;
        }
        LocalLog.e(TAG, "buryHelper4PageWithOfficalAccount messageTypeId=", messageTypeId);
        return messageTypeId;
    }

    /**
     * Joins prefix, arg1, arg2 and the lowercased args with dots. Example: touchType 1 and args
     * "ABC" give "a2141.7631769.1.abc"; touchType 3 with spmUrlArg "X", spmCntArg "7" and args
     * null gives "a21l1.X.7.1".
     */
    public static String getOfficialSpmUrlValue(String spmUrlArg, String spmCntArg, int touchType, String args) {
        String spm_url = "a21l1.";
        // The last segment falls back to "1" when args is empty.
        String spm_cnt = !TextUtils.isEmpty(args) ? args.toLowerCase() : "1";

        String spm_arg1 = spmUrlArg;
        String spm_arg2 = spmCntArg;

        // Types 1 and 2 replace both arguments and the prefix. Type 3 keeps a caller-given second
        // argument and uses "1" only when it is empty. Any other type forces it to "1".
        switch (touchType) {
            case 1:
                spm_url = "a2141.";
                spm_arg1 = "7631769";
                spm_arg2 = "1";
                break;
            case 2:
                spm_url = "a2141.";
                spm_arg1 = "7953277";
                spm_arg2 = "1";
                break;
            case 3:
                if (TextUtils.isEmpty(spm_arg2)) {
                    spm_arg2 = "1";
                }
                break;
            default:
                spm_arg2 = "1";
                break;
        }
        // A null result means no arg1 was available; types 1 and 2 always set arg1, so only the
        // other types can return null.
        if (!TextUtils.isEmpty(spm_arg1)) {
            spm_url += spm_arg1 + "." + spm_arg2 + "." + spm_cnt;
        } else {
            spm_url = null;
        }

        return spm_url;
    }

    /**
     * Always takes the type 3 branch with a null second argument, so the result is
     * "a21l1.<spmCntArg>.1.<args lowercased>", e.g. "T" and "Ab" give "a21l1.T.1.ab", or null when
     * spmCntArg is empty.
     */
    public static String getOfficialSpmCntValue(String spmCntArg, String args) {
        String args_ = !TextUtils.isEmpty(args) ? args.toLowerCase() : "1";
        return getOfficialSpmUrlValue(spmCntArg, null, 3, args_);
    }

}
