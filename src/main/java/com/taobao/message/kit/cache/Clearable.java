/*
 * Serializable contract for objects that can be told to clear themselves.
 */
package com.taobao.message.kit.cache;

import java.io.Serializable;

public interface Clearable extends Serializable {

    /**
     * clear
     */
    void onClear();
}
