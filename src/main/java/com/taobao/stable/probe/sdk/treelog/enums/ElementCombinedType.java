/*
 * The stages of a combined element, Start, Procedure and End, carry codes 0, 1 and 2.
 */
package com.taobao.stable.probe.sdk.treelog.enums;

/**
 * 组合打点的阶段，code按先后递增
 */
public enum ElementCombinedType {
    Start(0),
    Procedure(1),
    End(2);

    public final int code;

    ElementCombinedType(int code) {
        this.code = code;
    }
}
