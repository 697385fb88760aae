// Stand-in for the network layer's string helpers: a = is blank, b = is not blank.
package anet.channel.util;

public class StringUtils {
    public static boolean a(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean b(String s) {
        return !a(s);
    }
}
