/*
 * Derives category analytics fields for MusicStat from a MusicCategoryBean: the songlist id, the
 * songlist library id and a type label. When the bean or its subCategories is missing, it returns
 * an immutable empty map, so callers can putAll the result without checks.
 */
package com.taobao.taopai.business.music.stat;

import android.text.TextUtils;

import com.taobao.taopai.material.bean.MusicCategoryBean;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MusicStatHelper {
    public static Map<String, String> buildCategoryParams(final MusicCategoryBean dataSource) {
        if (dataSource == null || dataSource.subCategories == null) {
            return Collections.emptyMap();
        }
        Map<String, String> result = new HashMap<>();
        // String concatenation converts the value to text, so a null reference would be sent as
        // the text "null".
        result.put("SonglistID",
            "" + dataSource.subCategories.vendorCategoryId);
        result.put("SonglistLibID",
            "" + dataSource.subCategories.relatedCollectionId);
        result.put("type", getCategoryType(dataSource));
        return result;
    }

    public static String getCategoryType(MusicCategoryBean categoryBean) {
        // Only the type "collection" maps to "songlist"; any other type, including null, reports
        // "category".
        return TextUtils.equals(categoryBean.type, "collection") ? "songlist" : "category";
    }
}
