/*
 * Number helpers exposed as named filters that take their operands as separate parameters instead
 * of one Object[]. Inputs may be Numbers or Strings. Strings are parsed as doubles, or in isNumber
 * checked for digits, and input that is not numeric falls back to 0 or false instead of throwing.
 * The arithmetic filters convert through Util.toInt with a default of 0 and use int math.
 */
package com.taobao.tao.flexbox.layoutmanager.filter;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.taobao.tao.flexbox.layoutmanager.Util;

/**
 * Default math-utils
 */
public class MathUtils {

    @FilterHandler(name = "isNumber")
    @Keep
    public static boolean isNumber(Object input) {
        boolean result = false;
        if (input instanceof Number) {
            result = true;
        } else if (input instanceof String) {
            // Only non-empty all-digit strings count as numbers, so "-1", "1.5" and " 3" give
            // false.
            if (!TextUtils.isEmpty(((String) input)) && TextUtils.isDigitsOnly((CharSequence) input)) {
                result = true;
            }
        }
        return result;
    }

    @FilterHandler(name = "round")
    @Keep
    public static long round(Object input) {
        long result = 0;
        if (input instanceof Number) {
            // Math.round rounds half up toward positive infinity, so 2.5 gives 3 and -2.5 gives
            // -2. Non-Number, non-String input gives 0.
            result = Math.round(((Number) input).doubleValue());
        } else if (input instanceof String) {
            try {
                double data = Double.parseDouble((String) input);
                result = Math.round(data);
            } catch (Exception ex) {
                result = 0;
            }
        }
        return result;
    }

    @FilterHandler(name = "ceil")
    @Keep
    public static long ceil(Object input) {
        long result = 0;
        if (input instanceof Number) {
            // The ceiling is cast to long, for example 1.2 gives 2 and -1.2 gives -1.
            result = (long) Math.ceil(((Number) input).doubleValue());
        } else if (input instanceof String) {
            try {
                double data = Double.parseDouble((String) input);
                result = (long) Math.ceil(data);
            } catch (Exception ex) {
                result = 0;
            }
        }
        return result;
    }

    @FilterHandler(name = "floor")
    @Keep
    public static long floor(Object input) {
        long result = 0;
        if (input instanceof Number) {
            result = (long) Math.floor(((Number) input).doubleValue());
        } else if (input instanceof String) {
            try {
                double data = Double.parseDouble((String) input);
                result = (long) Math.floor(data);
            } catch (Exception ex) {
                result = 0;
            }
        }
        return result;
    }

    @FilterHandler(name = "max")
    @Keep
    public static Object max(Object input1, Object input2) {
        double data1 = 0, data2 = 0;
        if (input1 instanceof Number) {
            data1 = ((Number) input1).doubleValue();
        } else if (input1 instanceof String) {
            try {
                data1 = Double.parseDouble((String) input1);
            } catch (Exception ex) {
                data1 = 0;
            }
        }

        if (input2 instanceof Number) {
            data2 = ((Number) input2).doubleValue();
        } else if (input2 instanceof String) {
            try {
                data2 = Double.parseDouble((String) input2);
            } catch (Exception ex) {
                data2 = 0;
            }
        }
        // Returns the original input object, not the parsed double, so a String stays a String.
        // Values that cannot be parsed compare as 0, and on a tie input2 is returned.
        return data1 > data2 ? input1 : input2;
    }

    @FilterHandler(name = "min")
    @Keep
    public static Object min(Object input1, Object input2) {
        // Compares identity with max's result. On a tie max returns input2, so min returns input1.
        return max(input1, input2) == input1 ? input2 : input1;
    }

    @FilterHandler(name = "minus")
    @Keep
    public static int minus(Object input1, Object input2) {
        return Util.toInt(input1, 0) - Util.toInt(input2, 0);
    }

    @FilterHandler(name = "plus")
    @Keep
    public static int plus(Object input1, Object input2) {
        return Util.toInt(input1, 0) + Util.toInt(input2, 0);
    }

    @FilterHandler(name = "time")
    @Keep
    public static int time(Object input1, Object input2) {
        return Util.toInt(input1, 0) * Util.toInt(input2, 0);
    }

    @FilterHandler(name = "divide")
    @Keep
    public static int divide(Object input1, Object input2) {
        // Integer division truncates toward zero, for example 7 and 2 give 3. A divisor that
        // converts to 0 makes Java's int division throw ArithmeticException.
        return Util.toInt(input1, 0) / Util.toInt(input2, 0);
    }
}
