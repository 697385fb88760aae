/*
 * Keeps one DynamicContainer in a static field, so all holder instances share it: put replaces it
 * and release clears it.
 */
package com.taobao.message.chatbiz;

import com.taobao.message.container.dynamic.container.DynamicContainer;

/**
 * Description:holds the DynamicContainer that some components need
 *
 */
public class DynamicContainerHolder {
    private static DynamicContainer sContainer;

    public void put(DynamicContainer container) {
        sContainer = container;
    }

    public void release() {
        sContainer = null;
    }
}
