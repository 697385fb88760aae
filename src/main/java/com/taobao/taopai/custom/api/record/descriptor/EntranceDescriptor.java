/*
 * Describes one custom capture entrance: a target value passed through to the customized part, a
 * label, and the set of capture modes in which it should appear.
 */
package com.taobao.taopai.custom.api.record.descriptor;

import java.util.HashSet;

public final class EntranceDescriptor {
    /**
     * 用来设计业务穿透到定制部分的数据
     */
    public String target;

    /**
     * 自定义入口的图标
     */
    public String label;

    /**
     * 该button支持哪些模式，请填入到supportedModes
     */
    public final HashSet<Integer> supportedModes = new HashSet<>();

    /**
     * Linear scan that skips null elements, so a null in the set never matches; an empty set
     * always returns false.
     */
    public final boolean supportsMode(int mode) {
        for (Integer value : supportedModes) {
            if (value != null && value == mode) {
                return true;
            }
        }
        return false;
    }
}
