/*
 * Subtracts numbers by passing the whole argument array to DXNumArithmeticUtils.calculate with
 * operation code 2. That helper does all argument checks and sets the result type.
 */
package com.taobao.android.dinamicx.expression.ExepressionEvaluation;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;
import com.taobao.android.dinamicx.expression.utils.DXNumArithmeticUtils;

/**
 * 数字减法运算 -  调用
 */
public class DXDataParserSub extends DXAbsDinamicDataParser {

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        // 2: 减法
        return DXNumArithmeticUtils.calculate(args,2);
    }
}
