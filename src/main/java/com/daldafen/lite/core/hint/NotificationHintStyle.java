/*
 * Int constants naming two notification styles, NORMAL as 0 and DECORATED as 1.
 */
package com.daldafen.lite.core.hint;

public interface NotificationHintStyle {

    /**
     * 普通样式
     */
    int NORMAL = 0;

    /**
     * 装饰样式
     */
    int DECORATED = 1;

}
