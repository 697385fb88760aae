/*
 * Converts one argument to a long, dropping any fraction. A wrong argument count, an unsupported
 * type or a parse failure gives 0.
 */
package com.taobao.android.dinamicx.expression.ExepressionEvaluation;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

/**
 * 转Long型
 */
public class DXDataParserToLong extends DXAbsDinamicDataParser {

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        try {
            if (args == null || args.length != 1) {
                return 0l;
            }
            Object data = args[0];
            if (data instanceof Number) {//带小数位数的数字转long会舍去小数部分  2.3333 --> 2
                return ((Number)data).longValue();
            }else if (data instanceof String) {
                // Strings are parsed as a Double first, so "2.9" gives 2 and "1e3" gives 1000;
                // longValue truncates toward zero.
                return new Double((String)data).longValue();
            }
            return 0L;
        } catch (Throwable e) {
            // A NumberFormatException from a non-numeric string lands here and gives 0.
            return 0L;
        }
    }
}
