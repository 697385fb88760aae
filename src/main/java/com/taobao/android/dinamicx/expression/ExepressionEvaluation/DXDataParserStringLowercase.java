/*
 * Lowercases one string argument. A wrong argument count or a non-string argument gives null.
 */
package com.taobao.android.dinamicx.expression.ExepressionEvaluation;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

/**
 * 字符串换小写
 */
public class DXDataParserStringLowercase extends DXAbsDinamicDataParser {

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        if (args == null || args.length != 1) {
            return null;
        }
        Object data = args[0];
        if (data instanceof String) {
            // toLowerCase without a Locale uses the device's default locale, so some letters, such
            // as the Turkish dotted I, convert differently.
            return ((String)data).toLowerCase();
        }

        return null;
    }
}
