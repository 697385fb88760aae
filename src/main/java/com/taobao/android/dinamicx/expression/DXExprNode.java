/*
 * Base of the parsed expression tree: evaluate turns a node into a value for one runtime context.
 * DXExpressionParser builds these trees.
 */
package com.taobao.android.dinamicx.expression;

import com.taobao.android.dinamicx.DXRuntimeContext;

/**
 * A parsed template expression: a constant or a function call.
 */
public abstract class DXExprNode {

    public abstract Object evaluate(DXRuntimeContext context);

    /**
     * A constant ignores the context and returns the same value every time, null included.
     */
    public static class DXConstantNode extends DXExprNode {
        public final Object value;

        public DXConstantNode(Object value) {
            this.value = value;
        }

        @Override
        public Object evaluate(DXRuntimeContext context) {
            return value;
        }
    }
}
