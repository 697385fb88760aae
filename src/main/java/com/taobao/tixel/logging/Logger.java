/*
 * Abstract logging sink with five severity levels; each method takes a non-null tag and message
 * plus an optional Throwable, and subclasses such as StreamLogger choose where the text ends up.
 */
package com.taobao.tixel.logging;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class Logger {

    public abstract void debug(@NonNull String tag, @NonNull String message, @Nullable Throwable err);

    public abstract void error(@NonNull String tag, @NonNull String message, @Nullable Throwable err);

    public abstract void info(@NonNull String tag, @NonNull String message, @Nullable Throwable err);

    public abstract void verbose(@NonNull String tag, @NonNull String message, @Nullable Throwable err);

    public abstract void warn(@NonNull String tag, @NonNull String message, @Nullable Throwable err);
}
