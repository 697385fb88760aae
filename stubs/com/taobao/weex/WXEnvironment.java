// Stand-in for the weex environment flags: the JS framework never starts here (no JS engine), so JsFrameworkInit stays false.
package com.taobao.weex;

public class WXEnvironment {
    public static boolean JsFrameworkInit = false;
}
