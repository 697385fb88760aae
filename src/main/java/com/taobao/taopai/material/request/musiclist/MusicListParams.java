/*
 * Carries the paging, category and optional search keyword for a music list request, on top of the
 * shared material parameters. The two-argument constructor leaves pageSize at its default of 20
 * and keyword null.
 */
package com.taobao.taopai.material.request.musiclist;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.material.request.base.BaseMaterialParams;

import java.util.HashMap;
import java.util.Map;

public class MusicListParams extends BaseMaterialParams {
    private int pageIndex;
    private int pageSize = 20;
    private int categoryId;
    private String keyword;

    public MusicListParams(int pageIndex, int categoryId) {
        this.pageIndex = pageIndex;
        this.categoryId = categoryId;
    }

    public MusicListParams(int pageIndex, int pageSize, int categoryId, String keyword) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.categoryId = categoryId;
        this.keyword = keyword;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Wraps the keyword as a one-entry JSON object, so "rock" becomes {"KEYWORD":"rock"}. A null
     * or empty keyword yields an empty string instead of JSON.
     */
    public String getKeywordJson() {
        if (TextUtils.isEmpty(keyword)) {
            return "";
        }

        Map<String, String> keywordMap = new HashMap<>();
        keywordMap.put("KEYWORD", keyword);
        return JSON.toJSONString(keywordMap);
    }
}
