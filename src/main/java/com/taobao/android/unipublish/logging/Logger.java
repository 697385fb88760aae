/*
 * Logging backend with five levels, verbose through error; each call takes a tag, a message and an
 * optional throwable, and Log routes only debug and error here.
 */
package com.taobao.android.unipublish.logging;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface Logger {

    void v(@NonNull String tag, @NonNull String message, @Nullable Throwable throwable);

    void d(@NonNull String tag, @NonNull String message, @Nullable Throwable throwable);

    void i(@NonNull String tag, @NonNull String message, @Nullable Throwable throwable);

    void w(@NonNull String tag, @NonNull String message, @Nullable Throwable throwable);

    void e(@NonNull String tag, @NonNull String message, @Nullable Throwable throwable);
}
