// Stand-in for the Ariver extension point: the implementation of an extension interface that the loaded manifests registered; this build loads no extension manifest, so an interface has none and create() gives null.
package com.alibaba.ariver.kernel.api.extension;

public class ExtensionPoint<T> {

    private final Class<T> mType;

    private ExtensionPoint(Class<T> type) {
        mType = type;
    }

    public static <T> ExtensionPoint<T> as(Class<T> type) {
        return new ExtensionPoint<>(type);
    }

    /** The registered implementation of the interface, null when there is none. */
    public T create() {
        return null;
    }
}
