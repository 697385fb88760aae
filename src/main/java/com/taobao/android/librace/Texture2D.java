/*
 * A BaseHandle subclass whose reset override never returns normally, because throw null raises a
 * NullPointerException.
 */
package com.taobao.android.librace;

public class Texture2D extends BaseHandle {
    @Override
    public void reset() {
        throw null;
    }
}
