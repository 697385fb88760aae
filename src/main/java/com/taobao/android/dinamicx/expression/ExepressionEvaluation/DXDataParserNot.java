/*
 * Evaluates the unary logical not: it takes exactly one argument, turns it into a boolean with
 * DXNumberUtil.toBoolean and returns the negated Boolean.
 */
package com.taobao.android.dinamicx.expression.ExepressionEvaluation;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.DXNumberUtil;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

/**
 * 非逻辑  !  unary 一元表达式
 */
public class  DXDataParserNot extends DXAbsDinamicDataParser {

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {

        // Any argument count other than one gives null, not a boolean.
        if (args == null || args.length != 1) {
            return null;
        }
        Object value = args[0];
        return !DXNumberUtil.toBoolean(value);
    }
}
