/*
 * Java-only element: its 0 handle makes base-class native calls throw IllegalStateException.
 */
package com.taobao.taopai.stage;

public class JElement extends Element {
    @Override
    final long createHandle() {
        return 0;
    }
}
