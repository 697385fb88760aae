/*
 * Joins the string forms of an Iterable's elements with a separator placed between them.
 */
package com.taobao.message.kit.util;

import android.text.TextUtils;

import java.util.Iterator;

public final class StringUtil {

    public static String join(String dot, Iterable<?> list) {
        StringBuilder sb = new StringBuilder();
        Iterator<?> iter = list.iterator();
        while (iter.hasNext()) {
            // The separator is added only when the builder is non-empty, so an empty first element
            // leaves no leading separator: join(",", ["", "a", "b"]) gives "a,b". The list and
            // every element must be non-null.
            if (TextUtils.isEmpty(sb.toString())) {
                sb.append(iter.next().toString());
            } else {
                sb.append(dot);
                sb.append(iter.next().toString());
            }
        }
        return sb.toString();
    }
}
