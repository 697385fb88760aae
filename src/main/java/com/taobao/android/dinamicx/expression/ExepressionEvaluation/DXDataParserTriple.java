/*
 * Evaluates the ternary x?a:b in fast-return form: evalFast is called with an argument index. Once
 * the branch is decided, it sets the flag and returns the chosen value.
 */
package com.taobao.android.dinamicx.expression.ExepressionEvaluation;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.DXMethodNode;
import com.taobao.android.dinamicx.expression.DXNumberUtil;
import com.taobao.android.dinamicx.expression.parser.DXAbsFastReturnDinamicDataParser;

/**
 * 三目运算符 ?:  x?a:b
 *  boolean|Object ?   (Object v)? ((Object a1|Object a2)| ((Object a3)) )
 *               |  |
 */
public class DXDataParserTriple extends DXAbsFastReturnDinamicDataParser {

    @Override
    public Object evalFast(Object[] args, DXRuntimeContext dxRuntimeContext,DXMethodNode.DXBoolean flag, int fastReturnIndex){
        // Index 0 is the condition itself, so nothing is decided yet and the method returns null.
        if(fastReturnIndex <1){
            return null;
        }

        if(fastReturnIndex == 1){//v为真,返回a1
            // A true condition picks args[1] and sets the flag. A false condition returns null and
            // leaves the flag as it was.
            if(DXNumberUtil.toBoolean(args[0])) {
                flag.value = true;
                return args[1];//a1
            }
            return null;
        }

        // From index 2 on, the flag is always set, even when null is returned for indexes above 2.
        flag.value = true;

        if (fastReturnIndex == 2) {//v为假,返回a2
            return args[2];
        }


        return null;
    }
}
