/*
 * Joins the string arguments, in order, into a single string.
 */
package com.taobao.android.dinamicx.expression.ExepressionEvaluation;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

/**
 * 字符串拼接
 */
public class DXDataParserStringConcat extends DXAbsDinamicDataParser {

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {

        // At least two arguments are needed; with fewer the result is null.
        if(args == null || args.length < 2 ){
            return null;
        }

        StringBuilder builder = new StringBuilder();
        for(Object arg:args){
            // Non-string arguments, including numbers and null, are skipped without notice, so
            // ("a", 1, "b") gives "ab".
            if(arg instanceof String){
                builder.append(arg);
            }
        }
        return builder.toString();
    }
}
