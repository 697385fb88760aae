package com.taobao.taopai.business.unipublish.util;

import android.text.TextUtils;

import com.taobao.taopai.business.unipublish.goodselect.OnionSelectGood;

import java.util.List;

/**
 * Small value helpers of the publish (onion) pages.
 */
public class OnionUtil {

    public static Object getOrDefault(Object value, Object defaultValue) {
        return value != null ? value : defaultValue;
    }

    public static String orDefault(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /**
     * The item ids of the goods joined with commas, e.g. "1,2"; null for no goods.
     */
    public static String joinItemIds(List<OnionSelectGood> goods) {
        if (goods == null || goods.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (OnionSelectGood good : goods) {
            if (good == null || TextUtils.isEmpty(good.getItemId())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(good.getItemId());
        }
        return sb.toString();
    }
}
