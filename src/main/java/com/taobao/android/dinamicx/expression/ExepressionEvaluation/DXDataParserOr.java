/*
 * Evaluates logical or in fast-return form: evalFast looks at the argument at the given index and,
 * if it is truthy, sets the shared DXBoolean flag and returns TRUE.
 */
package com.taobao.android.dinamicx.expression.ExepressionEvaluation;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.DXMethodNode;
import com.taobao.android.dinamicx.expression.DXNumberUtil;
import com.taobao.android.dinamicx.expression.parser.DXAbsFastReturnDinamicDataParser;

/**
 * boolean 逻辑或 ||
 */
public class DXDataParserOr extends DXAbsFastReturnDinamicDataParser {

    @Override
    public Object evalFast(Object[] args, DXRuntimeContext dxRuntimeContext, DXMethodNode.DXBoolean evalBoolean, int index) {
        if (DXNumberUtil.toBoolean(args[index])) {
            // Setting the flag marks a true result. A falsy argument leaves the flag as it was and
            // returns FALSE.
            evalBoolean.value = true;
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

}
