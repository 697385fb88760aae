// Stand-in for the Ariver url helpers: the hash (after '#') of a url.
package com.alibaba.ariver.kernel.common.utils;

public class UrlUtils {

    /** The part of the url after its first '#'; null when it has none. */
    public static String getHash(String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf('#');
        return index < 0 ? null : url.substring(index + 1);
    }
}
