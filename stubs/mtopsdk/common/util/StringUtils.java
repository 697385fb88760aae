// Stand-in for the mtop gateway's string helpers.
package mtopsdk.common.util;

public class StringUtils {
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** Joins two parts with a '$', as the gateway builds its keys. */
    public static String concatStr(String first, String second) {
        if (isBlank(first) || isBlank(second)) {
            return isBlank(first) ? second : first;
        }
        return first + "$" + second;
    }
}
