package com.taobao.taopai.utils;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.Serializable;

/**
 * This exists because getSerializableExtra returns a Serializable rather
 * then the actual type.
 * This simple routine safely gets and casts to a given type one would
 * expect parameters to be.
 */
public class IntentSupport {
    @Nullable
    public static <T extends Serializable> T getTypedSerializableExtra(
            @NonNull Intent intent, @NonNull String name, @NonNull Class<T> clazz) {
        final Object item = intent.getSerializableExtra(name);
        // A missing extra or one of another type both give null, so callers cannot tell absence
        // from a type mismatch.
        if (clazz.isInstance(item)) {
            return clazz.cast(item);
        }
        else {
            return null;
        }
    }
}
