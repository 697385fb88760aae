/*
 * Native-backed element whose setEffect passes an int drawable identifier to its native node.
 */
package com.taobao.taopai.stage;

public class LegacyEffectElement extends Element {
    private static native long nInitialize();

    private static native void nSetEffect(long handle, int nativeDrawable);

    @Override
    long createHandle() {
        return nInitialize();
    }

    public void setEffect(int nativeDrawable) {
        nSetEffect(this.handle, nativeDrawable);
    }
}
