/*
 * Two static list helpers: one builds a mutable ArrayList from varargs, and one joins elements
 * into a single string with a separator.
 */
package com.taobao.message.service.inter.tool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListUtil {

    @SafeVarargs
    public static <T> ArrayList<T> createArrayList(T... items) {
        ArrayList<T> list = new ArrayList<>();
        // A null varargs array gives an empty list rather than an exception.
        if (items != null) {
            list.addAll(Arrays.asList(items));
        }
        return list;
    }

    /** 元素用 separator 连起来，空列表得到空串 */
    public static String joinListBySeparator(List<?> list, String separator) {
        StringBuilder builder = new StringBuilder();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // The separator goes before every element except the first, so [a, b, c] with ","
                // gives "a,b,c"; a null element appends "null".
                if (i > 0) {
                    builder.append(separator);
                }
                builder.append(list.get(i));
            }
        }
        return builder.toString();
    }
}
