/*
 * Maps each source element through the function into the same index of sink, so sink must be at
 * least as long as source.
 */
package com.taobao.tixel.util;

import android.support.annotation.NonNull;

import com.taobao.tixel.api.function.Function;

public class ArraySupport {

    public static <T,R> void map(@NonNull T[] source, @NonNull R[] sink, @NonNull Function<T,R> mapper) {
        for (int i=0; i<source.length; i++) {
            R mapped = mapper.apply(source[i]);
            sink[i] = mapped;
        }
    }

}
