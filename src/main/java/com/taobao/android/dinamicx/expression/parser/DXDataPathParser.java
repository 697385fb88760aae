/*
 * Walks a dotted and bracketed path one segment at a time from the render data or the repeated
 * item, stopping as soon as a step yields null.
 */
package com.taobao.android.dinamicx.expression.parser;

import com.taobao.android.dinamicx.DXRuntimeContext;

import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * @data{a.b[0].c} reads a path of the render data; @subdata{...} the same in the list item that a
 * node repeats for (without a path, the item itself).
 */
public class DXDataPathParser extends DXAbsDinamicDataParser {
    private final boolean sub;

    public DXDataPathParser(boolean sub) {
        this.sub = sub;
    }

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        if (context == null) {
            return null;
        }
        Object data = sub ? context.getSubData() : context.getData();
        if (args == null || args.length == 0 || args[0] == null) {
            return data;
        }
        // Space, dot and both brackets all split the path and empty tokens are dropped, so
        // "a.b[0].c" walks a, b, 0, c.
        StringTokenizer st = new StringTokenizer(String.valueOf(args[0]), " .[]", false);
        while (st.hasMoreTokens() && data != null) {
            data = member(data, st.nextToken());
        }
        return data;
    }

    /**
     * Maps are read by string key, lists by a non-negative in-range index; any other value, or a
     * non-numeric index on a list, gives null, which ends the walk.
     */
    private static Object member(Object data, String name) {
        if (data instanceof Map) {
            return ((Map<?, ?>) data).get(name);
        }
        if (data instanceof List) {
            try {
                int index = Integer.parseInt(name);
                List<?> list = (List<?>) data;
                return index >= 0 && index < list.size() ? list.get(index) : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
