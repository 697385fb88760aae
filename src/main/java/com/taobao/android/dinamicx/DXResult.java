package com.taobao.android.dinamicx;

/**
 * The outcome of an engine call: the result and the errors met on the way.
 */
public class DXResult<T> {
    public T a;
    private DXError error;

    public DXResult() {
    }

    public DXResult(T result) {
        this.a = result;
    }

    public DXResult(DXError error) {
        this.error = error;
    }

    public DXError a() {
        return error;
    }

    public void a(DXError error) {
        this.error = error;
    }

    /** Whether errors were met. */
    public boolean b() {
        return error != null && !error.c.isEmpty();
    }
}
