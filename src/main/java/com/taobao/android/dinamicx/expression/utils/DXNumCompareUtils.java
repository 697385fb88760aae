/*
 * Compares exactly two operands with one relational operator and returns a Boolean, or null for a
 * wrong operand count, an unknown op code or a thrown error. Each side is read as an Integer or
 * Long, a floating number or a numeric string; if either side is decimal, both are compared as
 * doubles, otherwise as longs.
 */
package com.taobao.android.dinamicx.expression.utils;

import com.taobao.android.dinamicx.exception.DXExceptionUtil;
import com.taobao.android.dinamicx.expression.DXNumberUtil;

/**
 * 数值比较类
 */

public class DXNumCompareUtils {

    /**
     * A null result signals that no comparison was made.
     */
    public static final Object defaultResult = null;

    // op: 1 大于, 2 小于, 3 大于等于, 4 小于等于
    public static Object compare(Object[] arr, int op) {
        try {

            // Any count other than two yields null, including a null array.
            if (arr == null || arr.length != 2) {
                return defaultResult;
            }

            Object left = arr[0];
            Object right = arr[1];

            double leftDoubleResult = 0;
            double rightDoubleResult = 0;
            long leftLongResult = 0;
            long rightLongResult = 0;
            boolean isDouble = false;

            // Integer and Long are tested first; a left operand that matches none of these
            // branches, such as null or a Boolean, stays 0 in long mode.
            if (left instanceof Integer || left instanceof Long) {
                leftLongResult = ((Number)left).longValue();
            } else if (DXNumberUtil.isDoubleNumber(left)) {
                isDouble = true;
                leftDoubleResult = ((Number)left).doubleValue();
            } else if (left instanceof String && DXNumberUtil.isDoubleString((String) left) == false) {
                leftLongResult = DXNumberUtil.parseLong((String)left);
            } else if (left instanceof String && DXNumberUtil.isDoubleString((String) left)) {
                isDouble = true;
                leftDoubleResult = DXNumberUtil.parseDouble((String) left);
            }

            if (right instanceof Integer || right instanceof Long) {
                // A long right operand is widened to double when the left side was already
                // decimal.
                if (isDouble == false) {
                    rightLongResult = ((Number)right).longValue();
                } else {
                    rightDoubleResult = ((Number)right).doubleValue();
                }

            } else if (DXNumberUtil.isDoubleNumber(right)) {
                if (isDouble == false) {
                    //两个值都需要变成浮点型，只要左右有一个是浮点型，都是浮点型操作
                    leftDoubleResult = leftLongResult;
                    rightDoubleResult = ((Number)right).doubleValue();
                    isDouble = true;
                } else {
                    rightDoubleResult = ((Number)right).doubleValue();
                }

            } else if (right instanceof String && DXNumberUtil.isDoubleString((String) right) == false) {
                if (isDouble == false) {
                    rightLongResult = DXNumberUtil.parseLong((String)right);
                } else {
                    rightDoubleResult = DXNumberUtil.parseDouble((String) right);
                }

            } else if (right instanceof String && DXNumberUtil.isDoubleString((String) right)) {
                // Example: [5, "4.5"] with op 1 reads 5 as a long; the decimal right side then
                // promotes it to 5.0, and 5.0 > 4.5 returns true.
                if (isDouble == false) {
                    //两个值都需要变成浮点型，只要左右有一个是浮点型，都是浮点型操作
                    leftDoubleResult = leftLongResult;
                    rightDoubleResult = DXNumberUtil.parseDouble((String) right);
                    isDouble = true;
                } else {
                    rightDoubleResult = DXNumberUtil.parseDouble((String) right);
                }
            }


            // A right operand that matches no branch, such as null, stays 0 in whichever mode the
            // left side chose.
            if (isDouble) {
                switch (op) {
                    case 1:
                        return leftDoubleResult > rightDoubleResult;
                    case 2:
                        return leftDoubleResult < rightDoubleResult;
                    case 3:
                        return leftDoubleResult >= rightDoubleResult;
                    case 4:
                        return leftDoubleResult <= rightDoubleResult;
                }
            } else {
                switch (op) {
                    case 1:
                        return leftLongResult > rightLongResult;
                    case 2:
                        return leftLongResult < rightLongResult;
                    case 3:
                        return leftLongResult >= rightLongResult;
                    case 4:
                        return leftLongResult <= rightLongResult;
                }
            }


        } catch (Throwable e) {
            DXExceptionUtil.printStack(e);
            return defaultResult;
        }

        // Reached only when op is not 1 to 4.
        return defaultResult;

    }
}
