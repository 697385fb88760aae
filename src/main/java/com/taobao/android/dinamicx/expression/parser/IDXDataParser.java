package com.taobao.android.dinamicx.expression.parser;

import com.taobao.android.dinamicx.DXRuntimeContext;

/**
 * A function that template expressions call, e.g. @sub{10,3}.
 */
public interface IDXDataParser {
    Object evalWithArgs(Object[] args, DXRuntimeContext context);
}
