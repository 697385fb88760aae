// Stand-in for the Alipay code scanner's result: the decoded text and the kind of code.
package com.alipay.ma.decode;

public class DecodeResult {
    public String strCode;
    public int type;

    public DecodeResult(String strCode, int type) {
        this.strCode = strCode;
        this.type = type;
    }
}
