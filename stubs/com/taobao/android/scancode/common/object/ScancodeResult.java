// Stand-in for the scan SDK's result: the decoded text of a code and its kind; it travels in the callback broadcast of the scan page.
package com.taobao.android.scancode.common.object;

import java.io.Serializable;

public class ScancodeResult implements Serializable {
    public String code;
    public ScancodeType type;
}
