package com.taobao.message.container.common;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * A store of objects kept by class.
 */
public interface BaseRepository {

    @Nullable
    <T> T getRepository(@NonNull Class<T> clazz);

    int registerRepository(@NonNull Class clazz, @NonNull Object repository);
}
