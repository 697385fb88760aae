/*
 * Lists the kinds of code that the v2 scan results tell apart.
 */
package com.taobao.taobao.scancode.v2.result;

/**
 * 码的类型
 */
public enum MaType {
    QR,
    PRODUCT,
    MEDICINE,
    EXPRESS,
    TB_ANTI_FAKE,
    GEN3,
    DM,
    ARCODE
}
