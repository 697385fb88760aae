package com.taobao.message.search.engine.module;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 搜索结果的公共部分：扩展信息，以及每个字段里命中关键字的位置（高亮用）。
 */
public class BaseFts {

    private Map<String, Object> extMap = new HashMap<>();

    /** field name -> {start, end} of the keyword in that field's text */
    private Map<String, int[]> highLightInfo = new HashMap<>();

    public Map<String, Object> getExtMap() {
        return extMap;
    }

    public void putExtValue(String key, Object value) {
        extMap.put(key, value);
    }

    public Map<String, int[]> getHighLightInfo() {
        return highLightInfo;
    }

    /**
     * Records where keyword stands in text under key (case is ignored). When the text does not hold
     * it but its full pinyin or its initials do, the whole text is marked.
     */
    public void putHighLightInfo(String keyword, String text, String pingYin, String spells, String key) {
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(text)) {
            return;
        }
        String lowerKeyword = keyword.toLowerCase(Locale.ROOT);
        int start = text.toLowerCase(Locale.ROOT).indexOf(lowerKeyword);
        if (start >= 0) {
            highLightInfo.put(key, new int[]{start, start + keyword.length()});
        } else if ((pingYin != null && pingYin.toLowerCase(Locale.ROOT).contains(lowerKeyword))
                || (spells != null && spells.toLowerCase(Locale.ROOT).contains(lowerKeyword))) {
            highLightInfo.put(key, new int[]{0, text.length()});
        }
    }
}
