/*
 * Resolves data relative to an enclosing list layout. findParentData walks up from the current
 * widget to the nearest layout that handles list data and takes that layout's data. evalWithArgs
 * can then descend along a path string through resolveMember, which reads JSON objects by key and
 * JSON arrays by numeric index.
 */
package com.taobao.android.dinamicx.expression.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.log.DXLog;
import com.taobao.android.dinamicx.widget.DXLayout;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

import java.util.StringTokenizer;

/**
 * 向上找到最近的处理列表数据的父布局，取其数据，再按参数路径取子数据
 */
public class DXParentSubDataParser extends DXAbsDinamicDataParser {

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        Object parentData = findParentData(context);
        // No parent data found, return null.
        if (parentData == null) {
            return null;
        }

        // check args
        if (args == null || args.length == 0) {
            // With no arguments, the whole parent data is the result.
            return parentData;
        }
        // More than one argument is not supported and gives null.
        if (args.length > 1) {
            return null;
        }
        Object param = args[0];
        if (!(param instanceof String)) {
            return null;
        }
        String propertyExp = (String)param;
        // Spaces, dots and brackets all split the path and are dropped, so "items[0].name" yields
        // the tokens items, 0 and name; once a step returns null, every later step stays null.
        StringTokenizer st = new StringTokenizer(propertyExp, " .[]", false);
        Object data = parentData;
        while (st.hasMoreTokens()) {
            String propertyName = st.nextToken();
            data = resolveMember(data,propertyName);
        }
        return data;
    }

    private Object findParentData(DXRuntimeContext context) {
        if (context == null) {
            return null;
        }
        DXWidgetNode currentNode = context.getWidgetNode();
        if (currentNode == null) {
            return null;
        }
        DXWidgetNode currentNodeParent = currentNode.getParentWidget();
        if (currentNodeParent == null) {
            return null;
        }
        DXLayout parentNodeParent = (DXLayout) currentNodeParent;
        // The first layout that reports list-data handling supplies the data; otherwise the lookup
        // repeats from that layout's runtime context.
        if (parentNodeParent.isHandleListData()){
            return parentNodeParent.getDXRuntimeContext().getData();
        }else{
            return findParentData(parentNodeParent.getDXRuntimeContext());
        }
    }

    private Object resolveMember(Object object, String property) {
        if (object == null || property == null) {
            return null;
        }
        if (object instanceof JSONObject) {
            return ((JSONObject)object).get(property);
        }
        if (object instanceof JSONArray) {
            JSONArray array = (JSONArray)object;
            try {
                // A non-numeric token, or any exception from the array lookup, is logged and
                // resolves to null.
                int index = Integer.parseInt(property);
                return array.get(index);
            } catch (Exception e) {
                DXLog.print("DXExpressionParser list index is not number");
                return null;
            }
        }
        return null;
    }
}
