/*
 * Folds an array of numbers or numeric strings left to right with one arithmetic operator,
 * starting from the first element. Work stays in long until an element is decimal; after that, the
 * running total and every later element are treated as double, so the result is a Long or a
 * Double. A zero divisor, a non-finite double or any thrown error ends the fold early with a fixed
 * fallback.
 */
package com.taobao.android.dinamicx.expression.utils;

import com.taobao.android.dinamicx.expression.DXNumberUtil;

/**
 * 算数运算工具类
 */

public class DXNumArithmeticUtils {
    /**
     * Fallback result, returned boxed as a Long for empty input, zero divisors and caught errors.
     */
    public static long defaultValue = 0;

    // op: 1 加, 2 减, 3 乘, 4 除, 5 取模
    public static Object calculate(Object[] arr, int op) {
        try {

            if (arr == null || arr.length == 0) {
                return defaultValue;
            }

            // Example: [3, "2.5"] with op 3 sets longResult to 3; the decimal string then switches
            // to double mode, carries 3 over as 3.0, and returns 7.5 as a Double.
            long longResult = 0;
            double doubleResult = 0;
            boolean isDouble = false;

            double tmpDoubleResult = 0;
            long tmpLongResult = 0;
            for (int i = 0, len = arr.length; i < len; i++) {
                Object obj = arr[i];

                if (obj instanceof String) {
                    String objStr = (String)obj;
                    if (isDouble || DXNumberUtil.isDoubleString(objStr)) {
                        isDouble = true;
                        tmpDoubleResult = DXNumberUtil.parseDouble(objStr);
                    } else {
                        tmpLongResult = DXNumberUtil.parseLong(objStr);
                    }

                } else {
                    // Integer and Long stay in long mode, and other non-strings such as Boolean
                    // count as 0. After the switch to double, though, every element is cast to
                    // Number, so such a value throws and the catch returns the fallback.
                    if (isDouble || DXNumberUtil.isDoubleNumber(obj)) {
                        isDouble = true;
                        tmpDoubleResult = ((Number)obj).doubleValue();
                    } else if (obj instanceof Integer || obj instanceof Long) {
                        tmpLongResult = ((Number)obj).longValue();
                    } else {
                        // bool cast to default value
                        tmpLongResult = defaultValue;
                    }
                }
                if (isDouble) {
                    // Carries the long total into double mode the first time a decimal appears; a
                    // zero total needs no copy because doubleResult is still 0.
                    if (longResult != 0) {
                        doubleResult = longResult;
                        longResult = 0;
                    }
                    // The first element seeds the result instead of being combined, so an unknown
                    // op code leaves the first operand as the result.
                    if (i == 0) {
                        doubleResult = tmpDoubleResult;
                    } else {
                        switch (op) {
                            case 1:
                                doubleResult = doubleResult + tmpDoubleResult;
                                break;
                            case 2:
                                doubleResult = doubleResult - tmpDoubleResult;
                                break;
                            case 3:
                                doubleResult = doubleResult * tmpDoubleResult;
                                break;

                            case 4:
                                // A zero divisor for division or modulo returns the fallback at
                                // once and discards any partial result.
                                if (tmpDoubleResult == 0) {
                                    return defaultValue;
                                }
                                doubleResult = doubleResult / tmpDoubleResult;
                                break;

                            case 5:
                                if (tmpDoubleResult == 0) {
                                    return defaultValue;
                                }
                                doubleResult = doubleResult % tmpDoubleResult;
                                break;

                        }
                    }

                } else {
                    if (i == 0) {
                        longResult = tmpLongResult;
                        continue;
                    }

                    switch (op) {
                        case 1:
                            longResult = longResult + tmpLongResult;
                            break;
                        case 2:
                            longResult = longResult - tmpLongResult;
                            break;
                        case 3:
                            longResult = longResult * tmpLongResult;
                            break;

                        case 4:
                            if (tmpLongResult == 0) {
                                return defaultValue;
                            }
                            // Long division truncates toward zero, e.g. [7, 2] with op 4 gives 3;
                            // long overflow wraps silently.
                            longResult = longResult / tmpLongResult;
                            break;

                        case 5:
                            if (tmpLongResult == 0) {
                                return defaultValue;
                            }
                            longResult = longResult % tmpLongResult;
                            break;

                    }
                }

                // Infinity or NaN after a double step, e.g. from multiplying two huge values, ends
                // the fold with 0.0.
                if (isDouble && (doubleResult == Double.POSITIVE_INFINITY
                    || doubleResult == Double.NEGATIVE_INFINITY
                    || Double.isNaN(doubleResult))) {
                    return 0.0;
                }

            }

            if (isDouble) {
                return doubleResult;
            }

            return longResult;

        } catch (Throwable e) {
            return defaultValue;
        }

    }
}
