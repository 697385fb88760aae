/*
 * Base for data parsers whose evalWithArgs yields null unless a subclass overrides it.
 */
package com.taobao.android.dinamicx.expression.parser;

import com.taobao.android.dinamicx.DXRuntimeContext;

public abstract class DXAbsDinamicDataParser implements IDXDataParser {

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        return null;
    }
}
