/*
 * Checks whether the single argument names the Android platform. A string gives a Boolean, and any
 * other type or a wrong argument count gives null.
 */
package com.taobao.android.dinamicx.expression.ExepressionEvaluation;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

/**
 * 平台判断  platform
 */
public class DXDataParserPlatform extends DXAbsDinamicDataParser {

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        if (args == null || args.length != 1) {
            return null;
        }

        Object p = args[0];
        if(p instanceof String){
            // The comparison ignores case, so "Android" and "ANDROID" both give true and "ios"
            // gives false.
            return ((String) p).equalsIgnoreCase("android");
        }
        return null;
    }
}
