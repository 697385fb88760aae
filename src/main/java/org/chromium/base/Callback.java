package org.chromium.base;

/**
 * A one-shot result callback.
 */
public interface Callback<T> {
    void onResult(T result);
}
