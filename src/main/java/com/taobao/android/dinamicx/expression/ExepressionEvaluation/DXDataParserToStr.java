/*
 * Converts a value to a string and can format a floating-point number to the number of decimals
 * given in the second argument. Strings pass through unchanged. Any failure gives an empty string.
 */
package com.taobao.android.dinamicx.expression.ExepressionEvaluation;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.exception.DXExceptionUtil;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

/**
 * 转字符串
 */
public class DXDataParserToStr extends DXAbsDinamicDataParser {


    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        try {

            if (args == null || args.length == 0 || args.length > 2) {
                return "";
            }

            Object data = args[0];
            if (data instanceof String) {
                return (String)data;
            }

            //只有一个参数或者是整数时,直接转字符串
            if (args.length == 1 || data instanceof Integer || data instanceof Long) {
                // A null first argument throws here and is caught, so the result is "".
                return data.toString();
            }
            else if (data instanceof Number) {

                long precision = 0;
                Object precisionArg = args[1];
                if(precisionArg instanceof Number){
                    // The precision can be a Number, truncated to a long, or text parsed through
                    // Double. If the text cannot be parsed, the error is logged and the precision
                    // stays 0.
                    precision = ((Number) precisionArg).longValue();
                }else {
                    try{
                        precision = Double.valueOf(precisionArg.toString()).longValue();
                    }catch (Throwable e){
                        DXExceptionUtil.printStack(e);
                    }
                }

                // Builds a pattern such as "%.2f", so 3.14159 with precision 2 gives "3.14".
                // String.format uses the default locale, which can change the decimal separator.
                if(precision >= 0){
                    String  pattern = "%."+precision+"f";
                    double value = ((Number) data).doubleValue();
                    return String.format(pattern,value);
                }
                // A negative precision leaves the number in its toString form.
                return data.toString();
            }

            // A value that is neither a number nor a string, such as a Boolean, gives "" when a
            // precision argument is present.
            return "";
        }catch (Throwable e){
            return "";
        }
    }
}
