package com.taobao.android.dinamicx.expression;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsFastReturnDinamicDataParser;
import com.taobao.android.dinamicx.expression.parser.IDXDataParser;

import java.util.ArrayList;
import java.util.List;

/**
 * A call of a registered data parser, @name{arg, ...}. Arguments are evaluated first; a parser
 * that can return early (or, triple) is asked after each argument whether it has its answer.
 */
public class DXMethodNode extends DXExprNode {
    public final String name;
    public final long key;
    public final List<DXExprNode> children = new ArrayList<>();

    public DXMethodNode(String name, long key) {
        this.name = name;
        this.key = key;
    }

    @Override
    public Object evaluate(DXRuntimeContext context) {
        IDXDataParser parser = context == null ? null : context.a(key);
        Object[] args = new Object[children.size()];
        if (parser instanceof DXAbsFastReturnDinamicDataParser) {
            DXAbsFastReturnDinamicDataParser fast = (DXAbsFastReturnDinamicDataParser) parser;
            DXBoolean done = new DXBoolean();
            Object r = null;
            for (int i = 0; i < args.length; i++) {
                args[i] = children.get(i).evaluate(context);
                r = fast.evalFast(args, context, done, i);
                if (done.value) {
                    return r;
                }
            }
            // no early answer: the answer after the last argument (e.g. false for or)
            return args.length == 0 ? fast.evalWithArgs(args, context) : r;
        }
        for (int i = 0; i < args.length; i++) {
            args[i] = children.get(i).evaluate(context);
        }
        if (parser == null) {
            return null;
        }
        try {
            return parser.evalWithArgs(args, context);
        } catch (RuntimeException e) {
            if (context != null) {
                context.addError("Expression", 20001, name + ": " + e);
            }
            return null;
        }
    }

    public static class DXBoolean {
        public boolean value;
    }
}
