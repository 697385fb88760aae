// Stand-in for the sign-in SDK: whether a sign-in is under way.
package com.taobao.login4android.constants;

public class LoginStatus {
    private static volatile boolean isLogining;

    public static boolean isLogining() {
        return isLogining;
    }

    public static void setLogining(boolean logining) {
        isLogining = logining;
    }

    public static void resetLoginFlag() {
        isLogining = false;
    }
}
