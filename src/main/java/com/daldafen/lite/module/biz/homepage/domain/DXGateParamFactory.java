/*
 * Builds the page names and JSON request arguments for the homepage gate. Each method picks
 * between the featured category and every other category by comparing an id with
 * HomepageGateResult.FEATURED_CATE. The featured id gets tab page names and an empty category
 * parameter object. Other ids get category page names and a filled parameter map. All methods are
 * static and keep no state.
 */
package com.daldafen.lite.module.biz.homepage.domain;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

public final class DXGateParamFactory {

    public static String getPageName(int cateId) {
        if (isFortCate(cateId)) {
            return "main_tab_page_taoxiaopu_homepage";
        } else {
            return "main_category_page_taoxiaopu_homepage";
        }
    }

    public static String getMorePageName(int cateId) {
        if (isFortCate(cateId)) {
            return "main_tab_more_page_taoxiaopu_homepage";
        } else {
            return "main_category_more_page_taoxiaopu_homepage";
        }
    }

    /**
     * True only for the id held by FEATURED_CATE, so any other value, including zero, counts as a
     * regular category.
     */
    private static boolean isFortCate(int fortCateId) {
        return fortCateId == HomepageGateResult.FEATURED_CATE.fortCateId;
    }

    public static JSONObject buildCateParams(int ruleId, int tabIndex) {
        if (isFortCate(ruleId)) {
            return new JSONObject();
        }
        JSONObject res = new JSONObject();
        // Example: ruleId 7 and tabIndex 2 give tabIndex 2, the four fixed section names, and
        // paramMap {"ruleid":7}.
        res.put("tabIndex", tabIndex);
        res.put("banner", "HomePage3_cate_banner");
        res.put("forCate2", "HomePage3_cate_fortCate2");
        res.put("brandwall", "HomePage3_cate_brandwall");
        res.put("top", "HomePage3_cate_top");
        JSONObject arg = new JSONObject();
        arg.put("ruleid", ruleId);
        res.put("paramMap", arg);
        return res;
    }

    public static JSONObject buildTabParams(int ruleId, int tabIndex, @Nullable String serverId, int pageNum, int pageSize) {
        JSONObject res = new JSONObject();
        res.put("sceneName", "HomePage3_tab");
        res.put("tabIndex", tabIndex);
        JSONObject paramMap = new JSONObject();
        paramMap.put("feedsSize", pageSize);
        paramMap.put("feedsOffset", pageNum);
        // A non-empty serverId wins. With serverId null and ruleId 7, the number 7 is stored; with
        // serverId "a1", the string "a1" is stored. So the JSON type of ruleid varies.
        paramMap.put("ruleid", TextUtils.isEmpty(serverId) ? ruleId : serverId);
        paramMap.put("uniqViewId", "2019811111");
        res.put("paramMap", paramMap);

        return res;
    }

    public static String getCommunityGroupName() {
        return "home_page_taoxiaopu_community_group";
    }
}
