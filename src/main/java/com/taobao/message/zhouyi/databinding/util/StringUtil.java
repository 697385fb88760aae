/*
 * Two string helpers: containHost checks whether a URL begins with any of the given prefixes, and
 * split breaks a string into tokens on separator characters, dropping empty tokens. split calls
 * splitWorker with max -1 and preserveAllTokens false. splitWorker runs one of three loops that
 * are the same except for how a separator is found: whitespace when separatorChars is null, one
 * character compared directly, or any character in the separator set.
 */
package com.taobao.message.zhouyi.databinding.util;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {

    /**
     * A plain prefix test, so any URL that begins with one of the strings matches. An empty hosts
     * array returns false.
     */
    public static boolean containHost(String url, String[] hosts) {
        int i = 0;
        int length = hosts.length;
        while (i < length) {
            if (url.startsWith(hosts[i])) {
                return true;
            }
            i++;
        }
        return false;
    }

    /**
     * For example, split("a,,b", ",") gives ["a", "b"], a null string gives null, and "" gives an
     * empty array.
     */
    public static String[] split(String str, String separatorChars) {
        return splitWorker(str, separatorChars, -1, false);
    }

    /**
     * max caps the token count and preserveAllTokens keeps empty tokens; with max -1 the cap is
     * never reached.
     */
    private static String[] splitWorker(String str, String separatorChars, int max, boolean preserveAllTokens) {
        if (str == null) {
            return null;
        }
        int len = str.length();
        if (len == 0) {
            return new String[0];
        }
        List list = new ArrayList();
        int i = 0;
        int start = 0;
        // match means the current token holds at least one non-separator character; lastMatch
        // means a token was just closed by a separator, which only matters when empty tokens are
        // kept.
        boolean match = false;
        boolean lastMatch = false;
        int count;
        int sizePlus1;
        if (separatorChars == null) {
            count = 1;
            sizePlus1 = 1;
            while (i < len) {
                if (Character.isWhitespace(str.charAt(i))) {
                    if (match || preserveAllTokens) {
                        sizePlus1 = count + 1;
                        if (count == max) {
                            // Setting i to len makes the token run to the end of the string and
                            // ends the loop, so the last allowed token holds the rest.
                            i = len;
                            lastMatch = false;
                        } else {
                            lastMatch = true;
                        }
                        list.add(str.substring(start, i));
                        count = sizePlus1;
                        match = false;
                    }
                    i++;
                    // The next token starts just after the separator, so runs of separators give
                    // no empty tokens unless preserveAllTokens is set.
                    start = i;
                } else {
                    lastMatch = false;
                    match = true;
                    i++;
                }
            }
        } else if (separatorChars.length() == 1) {
            char sep = separatorChars.charAt(0);
            count = 1;
            sizePlus1 = 1;
            while (i < len) {
                if (str.charAt(i) == sep) {
                    if (match || preserveAllTokens) {
                        sizePlus1 = count + 1;
                        if (count == max) {
                            i = len;
                            lastMatch = false;
                        } else {
                            lastMatch = true;
                        }
                        list.add(str.substring(start, i));
                        count = sizePlus1;
                        match = false;
                    }
                    i++;
                    start = i;
                } else {
                    lastMatch = false;
                    match = true;
                    i++;
                }
            }
        } else {
            count = 1;
            sizePlus1 = 1;
            while (i < len) {
                // For example, separators ",;" split "a;b,c" into "a", "b" and "c".
                if (separatorChars.indexOf(str.charAt(i)) >= 0) {
                    if (match || preserveAllTokens) {
                        sizePlus1 = count + 1;
                        if (count == max) {
                            i = len;
                            lastMatch = false;
                        } else {
                            lastMatch = true;
                        }
                        list.add(str.substring(start, i));
                        count = sizePlus1;
                        match = false;
                    }
                    i++;
                    start = i;
                } else {
                    lastMatch = false;
                    match = true;
                    i++;
                }
            }
        }
        // Adds the token still open at the end; for "a,b" this adds "b", while "a," ends with
        // match false and gives only ["a"].
        if (match || (preserveAllTokens && lastMatch)) {
            list.add(str.substring(start, i));
        }
        return (String[]) list.toArray(new String[list.size()]);
    }
}
