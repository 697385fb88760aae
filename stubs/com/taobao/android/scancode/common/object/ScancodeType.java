// Stand-in for the scan SDK's result kinds: a QR code, a product bar code, or an error (no code, the page closed).
package com.taobao.android.scancode.common.object;

public enum ScancodeType {
    QR,
    PRODUCT,
    ERROR
}
