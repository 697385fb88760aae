/*
 * Null-safe emptiness check for loaders that may get no collection at all.
 */
package com.taobao.taopai.business.image.util;

import java.util.Collection;

public class Collections {
    public static boolean isNullOrEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

}
