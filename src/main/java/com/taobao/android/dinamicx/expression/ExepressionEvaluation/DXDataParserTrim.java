/*
 * Trims leading and trailing whitespace from one string argument. Any other type or argument count
 * gives null.
 */
package com.taobao.android.dinamicx.expression.ExepressionEvaluation;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

/**
 * 去掉空格
 */
public class DXDataParserTrim extends DXAbsDinamicDataParser{

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        if (args == null || args.length != 1) {
            return null;
        }

        Object o = args[0];
        if (o instanceof String) {
            // String.trim removes characters up to and including the space, code point 32, but not
            // Unicode whitespace such as a no-break space.
            return ((String)o).trim();
        }

        return null;
    }
}
