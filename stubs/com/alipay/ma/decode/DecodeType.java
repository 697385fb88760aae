// Stand-in for the Alipay code scanner's code kinds: product bar codes, QR codes, all bar codes.
package com.alipay.ma.decode;

public enum DecodeType {
    PRODUCT, QRCODE, ALLBARCODE
}
