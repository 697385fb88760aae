/*
 * Holds one immutable flag, set at construction and read through isEnabled; the engine passes its
 * isAsync argument here.
 */
package com.taobao.android.alimedia.processor;

public class AMProcessorChainContext {

    private final boolean enabled;

    public AMProcessorChainContext(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
