package com.alibaba.triver.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Helpers for signing and keying requests.
 */
public class TriverSignUtils {

    /**
     * The strings in natural order, so that the same keys give the same key string.
     */
    public static List<String> sortString(Collection<String> strings) {
        List<String> sorted = new ArrayList<>(strings);
        Collections.sort(sorted);
        return sorted;
    }
}
