package com.taobao.message.search.engine.util;

import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.ValueUtil;

import java.util.Map;

/**
 * Whether a search goes by pinyin: as the caller asks ("isPingYinSearch" = "1" in the search
 * context), or, for a keyword, when it is made of latin letters only.
 */
public class SearchKeyHighLightUtil {

    public static boolean isPingYinSearch(Map<String, String> contextMap) {
        return TextUtils.equals(ValueUtil.getString(contextMap, "isPingYinSearch", "0"), "1");
    }

    public static boolean isPingYinSearch(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return false;
        }
        for (int i = 0; i < keyword.length(); i++) {
            char c = keyword.charAt(i);
            if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))) {
                return false;
            }
        }
        return true;
    }
}
