/*
 * Element whose native handle comes from a native initializer that takes no arguments.
 */
package com.taobao.taopai.stage;

public class VideoElement extends Element {

    @Override
    long createHandle() {
        return nInitialize();
    }

    private static native long nInitialize();
}
