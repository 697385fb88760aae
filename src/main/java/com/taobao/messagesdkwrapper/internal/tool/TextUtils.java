package com.taobao.messagesdkwrapper.internal.tool;

public class TextUtils {
    /**
     * Returns true if the string is null or 0-length.
     *
     * @param str the string to be examined
     * @return true if str is null or zero length
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Two nulls, or the same instance, count as equal; exactly one null is unequal.
     */
    public static boolean areEqual(CharSequence s1, CharSequence s2) {
        if (s1 == s2) {
            return true;
        }

        if (s1 == null || s2 == null) {
            return false;
        }

        // Since some CharSequence don't cache result of toString() we compare sequences directly.
        int length = s1.length();
        if (length != s2.length()) {
            return false;
        }

        // Strings use equals; other CharSequence types are compared char by char after the length
        // check.
        if (s1 instanceof String && s2 instanceof String) {
            return s1.equals(s2);
        }

        for (int i = 0; i < length; i++) {
            if (s1.charAt(i) != s2.charAt(i)) {
                return false;
            }
        }

        return true;
    }
}
