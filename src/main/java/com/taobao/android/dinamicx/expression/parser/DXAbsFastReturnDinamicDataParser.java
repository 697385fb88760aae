package com.taobao.android.dinamicx.expression.parser;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.DXMethodNode;

/**
 * @brief: data parser with an additional fast evaluation entry
 */
public abstract class DXAbsFastReturnDinamicDataParser extends DXAbsDinamicDataParser {

    /**
     * Fast evaluation entry; the default implementation returns null.
     *
     * @param params Function parameter
     * @param context View context
     * @param returnIsNumber If the function will return a numerical value
     * @param returnType return value type
     * @return result get from parser
     */
    public Object evalFast(Object[] params,
                           DXRuntimeContext context,
                           DXMethodNode.DXBoolean returnIsNumber,
                           int returnType) {
        // Subclasses that support fast evaluation override this method. Those that do not keep
        // this null result whatever the params and returnType.
        return null;
    }

}
