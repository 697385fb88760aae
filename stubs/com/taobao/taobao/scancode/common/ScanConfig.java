// Stand-in for the scan SDK's build settings: the SDK version that its monitor points report.
package com.taobao.taobao.scancode.common;

public class ScanConfig {
    public static String a() {
        return "1.0.0";
    }
}
