/*
 * Static helpers for ${...} binding expressions. They detect such expressions, strip delimiters
 * from keys, read values out of Maps and Lists, and write a value into a parent Map or List.
 * setValue resolves the parent path with parse, then turns the key into a map key or a list index
 * with getKey. A List also accepts "_size_" as a pseudo-key for its length.
 */
package com.taobao.message.zhouyi.databinding.support.model;

import android.text.TextUtils;

import com.taobao.message.zhouyi.databinding.model.ValueXPath;

import java.util.List;
import java.util.Map;

public class ExpressParser {

    /**
     * 是否是正则表达式，如 ${} 符号
     *
     * @param param
     * @return 如果是正则表达式返回true
     */
    public static boolean isRegularExpress(String param) {
        // Gives true when "${" appears anywhere in the text, not only at the start.
        if (param == null)
            return false;
        return param.indexOf("${") >= 0 ? true : false;
    }

    /**
     * Strips one wrapper, checking the markers in this order: "${name}" gives "name", "$name"
     * gives "name", "[3]" gives "3", and anything else comes back unchanged. The cuts use fixed
     * offsets, so the marker is taken to be at the start and, for ${ and [, the closer at the end.
     */
    private static String getKey(String param) {
        if (param == null) {
            return null;
        }
        int paramLen = param.length();
        if (param.indexOf("${") >= 0) {
            return param.substring(2, paramLen - 1);
        } else if (param.indexOf("$") >= 0) {
            return param.substring(1, paramLen);
        } else if (param.indexOf("[") >= 0) {
            return param.substring(1, paramLen - 1);
        } else {
            return param;
        }

    }

    /**
     * Only Map and List containers are read; any other object, including null, yields null.
     */
    private static Object getValue(String param, Object dataObj) {
        if (dataObj instanceof Map) {
            return ((Map<String, Object>) dataObj)
                    .get(param);
        } else if (dataObj instanceof List) {
            return getListValue(param, (List<Object>) dataObj);
        }
        return null;
    }

    private static Object getListValue(String express, List<Object> list) {
        if (list == null || TextUtils.isEmpty(express)) {
            return null;
        }
        // "_size_" is checked before the empty-list test, so an empty list still reports size 0.
        if ("_size_".equals(express)) {
            return list.size();
        }
        if (list.size() == 0) {
            return null;
        }

        // Text that is not a number is not caught here, so Integer.parseInt's
        // NumberFormatException reaches the caller.
        int index = Integer.parseInt(express);
        // For a list of 3, index 3 gives 3 + 1 > 3 and returns null; -1 is rejected too.
        if (index + 1 > list.size() || index < 0) {
            return null;
        }
        return list.get(index);

    }

    /**
     * With an empty parent the value is written into target itself; otherwise the parent is
     * resolved first with parse.
     */
    public static void setValue(Object target, String parent, String key, Object value) {
        Object parentObject = target;
        if (!TextUtils.isEmpty(parent)) {
            parentObject = parse(parent, target);
        }

        key = getKey(key);
        if (parentObject instanceof Map) {
            ((Map) parentObject).put(key, value);
        } else if (parentObject instanceof List) {
            int index = Integer.parseInt(key);
            List list = (List) parentObject;
            if (index + 1 > list.size() || index < 0) {
                return;
            }
            // Removing and then adding at the same index replaces the element in place and keeps
            // the list length. Out-of-range indexes are ignored rather than appended.
            list.remove(index);
            list.add(index, value);
        }
    }

    public static Object parse(String pattern, Object value) {
        ValueXPath valueXPath = new ValueXPath(pattern);
        return valueXPath.isNeedParse() ? null : valueXPath.value();
    }

    /**
     * The pattern must have the form "${regex}", whose first two chars and last char are dropped,
     * and one leading char of value is dropped when it contains "$". For example, isMatch("$abc",
     * "${a.c}") tests "abc" against "a.c" and returns true.
     */
    public static boolean isMatch(String value, String pattern) {
        pattern = pattern.substring(2, pattern.length() - 1);
        if (value.indexOf("$") >= 0)
            value = value.substring(1);
        return value.matches(pattern);
    }
}
