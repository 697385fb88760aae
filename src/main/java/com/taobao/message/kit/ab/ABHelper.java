/*
 * Builds a composite key by joining dimension strings with underscores, skipping empty ones after
 * the first.
 */
package com.taobao.message.kit.ab;

public class ABHelper {

    private final static String DIVIDER = "_";


    /**
     * Example: ("a","","b") yields "a_b"; an empty first element is still kept, and a null or
     * empty array yields null.
     */
    public static synchronized String getDividerCantKey(String... dimens) {
        if (dimens != null && dimens.length > 0) {
            StringBuilder sb = new StringBuilder(dimens[0]);
            for (int i = 1; i < dimens.length; i++) {
                if (!dimens[i].equals("")) {
                    sb.append(DIVIDER);
                    sb.append(dimens[i]);
                }
            }
            return sb.toString();
        }
        return null;
    }

    public static void main(String args[]){
        getDividerCantKey(new String[]{"ke1","key2","key3"});
    }
}
