/*
 * Rounds one number, or a numeric string, to the nearest whole value and returns it as a Double.
 * Bad input gives a Long zero.
 */
package com.taobao.android.dinamicx.expression.ExepressionEvaluation;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

/**
 * 四舍五入
 */
public class DXDataParserRound extends DXAbsDinamicDataParser {

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        try {
            // This default is a Long 0, not a Double, and it is returned for a wrong argument
            // count or an unsupported type.
            long roundvalue = 0;
            if (args == null || args.length != 1) {
                return roundvalue;
            }
            Object data = args[0];
            if (data instanceof Number) {
                // Math.round rounds half up, so 2.5 gives 3.0 and -2.5 gives -2.0.
                return new Double(Math.round(((Number)data).doubleValue()));
            } else if (data instanceof String) {
                return new Double(Math.round(Double.parseDouble((String)data)));
            }
           return roundvalue;
        }catch (Throwable e){
            // A non-numeric string makes parseDouble throw, and the method then returns 0.
            return 0l;
        }
    }
}
