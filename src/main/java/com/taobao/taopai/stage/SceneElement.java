/*
 * Native root element whose handle Stage.setScene hands to the native stage.
 */
package com.taobao.taopai.stage;

public class SceneElement extends Element {
    private static native long nInitialize();

    @Override
    long createHandle() {
        return nInitialize();
    }

    @Deprecated
    public void addChild(Element child) {
        appendChild(child);
    }
}
