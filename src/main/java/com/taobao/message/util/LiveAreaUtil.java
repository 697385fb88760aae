/*
 * Reads live-area settings from Orange remote config: an on/off switch, a home URL and the merged
 * conversation type ids. Locally stored title, style and location strings live in
 * SharedPreferences. Title and style also pass through one static LiveAreaLoaclData object, which
 * getLiveAreaLoaclData reloads from preferences on every call, so preferences remain the source of
 * truth.
 */
package com.taobao.message.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.List;

public class LiveAreaUtil {

    private static final String ORANGE_MSGBOX_GROUP_NAME = "message_box_switch";
    private static final String ORANGE_LIVE_AREA_SWITCH_KEY ="isShowLifeCircle";
    private static final String ORANGE_LIVE_AREA_HOME_URL_KEY ="lifeCircleHomeURL";

    private static final String ORANGE_LIVE_AREA_GROUP_NAME = "taobao_lifecircle";
    private static final String ORANGE_LIVE_AREA_MERGE_MESSAGE_TYPE_IDS = "lifeCircleMergeMessageTypeIds";

    /**
     * Unlike the config names, these SPM parts are public; a2141 and 7631769 match the
     * message-center codes in DataBoardConstant.
     */
    public static final String LIVE_AREA_HOME_SPM_B_SECTION = "11150673";
    public static final String LIVE_AREA_SPM_A_SECTION = "a2141";
    public static final String LIVE_AREA_SPM_B_SECTION = "7631769";
    private static LiveAreaLoaclData loaclData;


    /**
     * 托管服务门所有包含的会话类型
     */
    public static List<String> getLiveAreaMergeMessageTypeIds() {
        // Example: a config value of ["x","y"] yields the list x, y; a missing or empty value
        // gives an empty list, never null.
        List<String> ids= new ArrayList<>();
        String mergeIds = OrangeConfig.getInstance().getConfig(ORANGE_LIVE_AREA_GROUP_NAME,ORANGE_LIVE_AREA_MERGE_MESSAGE_TYPE_IDS,"");
        if (!TextUtils.isEmpty(mergeIds)) {
            ids.addAll(JSONObject.parseArray(mergeIds,String.class));
        }
        return  ids ;
    }

    /**
     * Double-brace initialisation creates an anonymous ArrayList subclass seeded with the one code
     * that isLiveArea also matches.
     */
    private static ArrayList<String> placedTop = new ArrayList<String>(){{ add("conversation_tao_sub_account");}};
    public static boolean isPlacedTop(String code) {
        return placedTop  != null && placedTop.contains(code);
    }
    public static boolean isLiveArea(String code) {
        return !TextUtils.isEmpty(code) && "conversation_tao_sub_account".equals(code);
    }

    public static boolean isShowLiveArea(){
        String isShow = OrangeConfig.getInstance().getConfig(ORANGE_MSGBOX_GROUP_NAME,ORANGE_LIVE_AREA_SWITCH_KEY,"0");
        // A missing key yields the default 0, so the feature stays off unless the value is exactly
        // 1.
        if (!TextUtils.isEmpty(isShow) && "1".equals(isShow)) {
            return true;
        }
        return false;
    }

    public static String getLiveAreaHomeURL(){
        return OrangeConfig.getInstance().getConfig(ORANGE_MSGBOX_GROUP_NAME,ORANGE_LIVE_AREA_HOME_URL_KEY,"https://h5.m.taobao.com/app/tbLifeCircle/home");
    }

    public static boolean isShowLiveAreaLocal(){
        // Reloads title and style from preferences first; only a non-empty stored title counts,
        // and style is not checked.
        getLiveAreaLoaclData();
        if(loaclData  != null && !TextUtils.isEmpty(loaclData.titleTip))
            return true;
        return false;
    }
    public static void setLiveAreaLoaclData(String title, String style) {
        if(loaclData == null)
            loaclData = new LiveAreaLoaclData();
        // Updates the cached object and persists both values, so the next getLiveAreaLoaclData
        // reload returns them.
        loaclData.titleTip = title;
        loaclData.style = style;
        SharedPreferencesUtil.addStringSharedPreference("lifecircle_titleTip",loaclData.titleTip);
        SharedPreferencesUtil.addStringSharedPreference("lifecircle_style",loaclData.style);
    }


    public static LiveAreaLoaclData getLiveAreaLoaclData() {
        if(loaclData == null)
            loaclData = new LiveAreaLoaclData();
        // Overwrites the cache on every call and returns the same shared instance, so a reference
        // returned earlier also sees later reloads.
        loaclData.titleTip = SharedPreferencesUtil.getStringSharedPreference("lifecircle_titleTip");
        loaclData.style  = SharedPreferencesUtil.getStringSharedPreference("lifecircle_style");
        return loaclData;
    }

    public static void setLiveAreaGeo(String geo){
        SharedPreferencesUtil.addStringSharedPreference("lifecircle_geo",geo);
    }

    public static String getLiveAreaGeo(){
        return SharedPreferencesUtil.getStringSharedPreference("lifecircle_geo");
    }

    public static class  LiveAreaLoaclData {
        public String titleTip;
        public String style;
    }

}
