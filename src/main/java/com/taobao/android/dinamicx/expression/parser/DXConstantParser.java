package com.taobao.android.dinamicx.expression.parser;

import com.taobao.android.dinamicx.DXRuntimeContext;

/**
 * @brief: Data parser for parsing directly to return to data
 *        Constant(100,'test'): 100
 */
public class DXConstantParser extends DXAbsDinamicDataParser {

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        // Only the first argument counts. Null or empty args give null. Example:
        // Constant(100,'test') returns 100.
        if (args != null && args.length != 0) {
            return args[0];
        }
        return null;
    }

}
