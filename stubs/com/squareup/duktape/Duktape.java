// Stand-in for the Duktape JS engine (a native library): no script runs; looking up a script object fails as in an engine where the script never defined it.
package com.squareup.duktape;

import android.content.Context;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;

public final class Duktape implements Closeable {
    private final Map<String, Object> globals = new HashMap<>();

    private Duktape() {
    }

    public static Duktape create(Object config, Context context) {
        return new Duktape();
    }

    public Object evaluate(String script) {
        return null;
    }

    public <T> void set(String name, Class<T> type, T object) {
        globals.put(name, object);
    }

    public <T> T get(String name, Class<T> type) {
        throw new DuktapeException("no JavaScript object " + name + " (no JS engine)");
    }

    @Override
    public void close() {
        globals.clear();
    }
}
