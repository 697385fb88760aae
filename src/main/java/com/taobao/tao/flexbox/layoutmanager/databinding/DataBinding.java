package com.taobao.tao.flexbox.layoutmanager.databinding;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.filter.DefaultFilters;
import com.taobao.tao.flexbox.layoutmanager.filter.FilterHandlerManager;
import com.taobao.tao.flexbox.layoutmanager.filter.MathUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads and writes values of the page data at dotted paths ("a.b.0.c": keys of objects, indexes
 * of arrays).
 */
public class DataBinding {
    /**
     * The result of binding an expression: its value, and whether it held a "${...}" part at all.
     */
    public static class FormatResult {
        public Object value;
        public boolean isBinding;
    }

    private static final HashMap<String, String[]> pathCache = new HashMap<>();

    public static boolean hasBinding(String expression) {
        return expression != null && expression.contains("${");
    }

    /**
     * "${path}" alone gives the value at the path (numbers and booleans as text, objects and arrays
     * as they are); a text holding "${...}" parts gets
     * them filled in; a text without one is returned as it is. In a part, "$.index" is the item
     * index, "." the scalar item, "a.b" a path into the data and then into the options, and
     * "path|name:arg:arg" runs the filter of that name on the value and the args (the page's
     * filters first, then DefaultFilters, then MathUtils).
     */
    public static Object evaluate(String expression, JSONObject data, JSONObject options, int index, ArrayList<Object> filters) {
        return format(expression, data, options, index, filters).value;
    }

    public static Object evaluateExpression(String expression, JSONObject data, JSONObject options, int index, ArrayList<Object> filters) {
        return evaluate(expression, data, options, index, filters);
    }

    public static FormatResult format(String expression, JSONObject data, JSONObject options, int index, ArrayList<Object> filters) {
        FormatResult result = new FormatResult();
        if (!hasBinding(expression)) {
            result.value = expression;
            return result;
        }
        result.isBinding = true;
        String s = expression.trim();
        if (s.startsWith("${") && s.endsWith("}") && s.indexOf("${", 2) < 0) {
            Object value = evaluatePart(s.substring(2, s.length() - 1).trim(), data, options, index, filters);
            // conditions and attributes take scalars as text; objects and arrays stay as they are
            result.value = value instanceof Boolean || value instanceof Number ? String.valueOf(value) : value;
            return result;
        }
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int start;
        while ((start = expression.indexOf("${", from)) >= 0) {
            int end = expression.indexOf('}', start);
            if (end < 0) {
                break;
            }
            sb.append(expression, from, start);
            Object v = evaluatePart(expression.substring(start + 2, end).trim(), data, options, index, filters);
            sb.append(v instanceof String ? (String) v : v == null ? "null" : String.valueOf(v));
            from = end + 1;
        }
        result.value = sb.append(expression.substring(from)).toString();
        return result;
    }

    private static Object evaluatePart(String part, JSONObject data, JSONObject options, int index, ArrayList<Object> filters) {
        String[] pieces = part.split("\\|");
        String path = pieces[0].trim();
        Object value;
        if (path.equals("$.index")) {
            value = index;
        } else if (path.equals(".")) {
            value = data != null ? data.get(".") : null;
        } else {
            value = data != null ? getValue(data, path) : null;
            if (value == null && options != null) {
                value = getValue(options, path);
            }
        }
        for (int i = 1; i < pieces.length; i++) {
            value = filter(pieces[i].trim(), value, filters);
        }
        return value;
    }

    private static Object filter(String call, Object value, ArrayList<Object> filters) {
        String[] parts = call.split(":");
        String name = parts[0].trim();
        Object[] elements = new Object[parts.length];
        elements[0] = value;
        for (int i = 1; i < parts.length; i++) {
            elements[i] = parts[i].trim();
        }
        try {
            if (filters != null) {
                for (Object handler : filters) {
                    Method m = FilterHandlerManager.findHandler(handler.getClass(), name);
                    if (m != null) {
                        return m.invoke(handler, new Object[]{elements});
                    }
                }
            }
            Method m = FilterHandlerManager.findHandler(DefaultFilters.class, name);
            if (m != null) {
                return m.invoke(null, new Object[]{elements});
            }
            m = FilterHandlerManager.findHandlerWithArity(MathUtils.class, name, elements.length);
            if (m != null) {
                return m.invoke(null, elements);
            }
        } catch (Exception e) {
            return null;
        }
        return value;
    }

    /**
     * The "${...}" parts of an expression, each as an expression of its own.
     */
    public static String[] extractVariables(String expression) {
        ArrayList<String> variables = new ArrayList<>();
        int from = 0;
        int start;
        while ((start = expression.indexOf("${", from)) >= 0) {
            int end = expression.indexOf('}', start);
            if (end < 0) {
                break;
            }
            variables.add(expression.substring(start, end + 1));
            from = end + 1;
        }
        return variables.toArray(new String[0]);
    }

    /**
     * The keys of a path: "${a.b}" or "a.b" gives [a, b].
     */
    public static String[] splitPath(String path) {
        String[] keys = pathCache.get(path);
        if (keys == null) {
            String p = path.trim();
            if (p.startsWith("${") && p.endsWith("}")) {
                p = p.substring(2, p.length() - 1).trim();
            }
            keys = p.split("\\.");
            pathCache.put(path, keys);
        }
        return keys;
    }

    /**
     * Rewrites the paths of an inner template's expression through the outer mapping: a part whose
     * first key the mapping names reads from the mapped path instead ("${title}" with
     * {"title": "${item.name}"} becomes "${item.name}").
     */
    public static String bindOuterAttrs(String expression, JSONObject mapping) {
        if (!hasBinding(expression) || mapping == null) {
            return expression;
        }
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int start;
        while ((start = expression.indexOf("${", from)) >= 0) {
            int end = expression.indexOf('}', start);
            if (end < 0) {
                break;
            }
            sb.append(expression, from, start);
            String part = expression.substring(start + 2, end).trim();
            int dot = part.indexOf('.');
            String first = dot < 0 ? part : part.substring(0, dot);
            String mapped = mapping.getString(first);
            if (mapped != null && !first.equals("$")) {
                String[] outer = splitPath(mapped);
                StringBuilder path = new StringBuilder();
                for (String key : outer) {
                    path.append(path.length() == 0 ? "" : ".").append(key);
                }
                sb.append("${").append(path).append(dot < 0 ? "" : part.substring(dot)).append('}');
            } else {
                sb.append(expression, start, end + 1);
            }
            from = end + 1;
        }
        return sb.append(expression.substring(from)).toString();
    }

    public static void clearCache() {
        pathCache.clear();
    }

    public static Object getValue(JSONObject data, String path) {
        Object current = data;
        for (String key : path.split("\\.")) {
            current = child(current, key);
            if (current == null) {
                return null;
            }
        }
        return current;
    }

    /**
     * Sets the value at the path, creating the missing objects on the way.
     */
    public static void setValue(JSONObject data, String path, Object value) {
        String[] keys = path.split("\\.");
        Object current = data;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = child(current, keys[i]);
            if (next == null && current instanceof JSONObject) {
                next = new JSONObject();
                ((JSONObject) current).put(keys[i], next);
            }
            if (next == null) {
                return;
            }
            current = next;
        }
        String last = keys[keys.length - 1];
        if (current instanceof JSONObject) {
            ((JSONObject) current).put(last, value);
        } else if (current instanceof JSONArray) {
            int index = index(last);
            JSONArray array = (JSONArray) current;
            if (index >= 0 && index < array.size()) {
                array.set(index, value);
            } else if (index == array.size()) {
                array.add(value);
            }
        }
    }

    private static Object child(Object node, String key) {
        if (node instanceof JSONObject) {
            return ((JSONObject) node).get(key);
        }
        if (node instanceof JSONArray) {
            int index = index(key);
            JSONArray array = (JSONArray) node;
            return index >= 0 && index < array.size() ? array.get(index) : null;
        }
        return null;
    }

    private static int index(String key) {
        try {
            return Integer.parseInt(key);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
