/*
 * Implements != for two arguments and returns a Boolean, or null for a wrong argument count or any
 * thrown exception. Two nulls count as equal and a single null counts as different. Values of the
 * same class compare with equals, and numbers of different classes go through
 * DXNumberUtil.numberEquals.
 */
package com.taobao.android.dinamicx.expression.ExepressionEvaluation;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.DXNumberUtil;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

/**
 * boolean 不等号运算  !=
 */
public class DXDataParserNotEqual extends DXAbsDinamicDataParser {

    public static final Object fallbackValue = null;
    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        try {
            if (args == null || args.length != 2) {
                return fallbackValue;
            }
            Object leftObj = args[0];
            Object rightObj = args[1];
            if (leftObj == null && rightObj == null) {
                return false;
            }

            if (leftObj == null || rightObj == null) {
                return true;
            }

            // For the same class, equals decides the result, so Integer 3 against Integer 3
            // returns false.
            if(leftObj.getClass().equals(rightObj.getClass())){
                return !leftObj.equals(rightObj);
            }else if(leftObj instanceof Number && rightObj instanceof Number){
                // Only numbers of different classes reach this line, such as Integer 1 against
                // Double 1.0, which plain equals would call unequal.
                return !DXNumberUtil.numberEquals((Number) leftObj, (Number) rightObj);
            }

            // Other mixed types, such as a String against a Number, use the left object's equals.
            return !(leftObj.equals(rightObj));
        }catch (Throwable e){
        }
        // A throwing comparison also ends here, so the caller gets null rather than a boolean.
        return fallbackValue;
    }

}
