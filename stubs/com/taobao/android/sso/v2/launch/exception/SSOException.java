// Stand-in for the single sign-on SDK's failure.
package com.taobao.android.sso.v2.launch.exception;

/**
 * 免登失败
 */
public class SSOException extends Exception {
    public SSOException(String message) {
        super(message);
    }
}
