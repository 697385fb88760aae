package com.taobao.android.launcher.common;

import java.io.File;

/**
 * 调试开关: a switch is on when its flag file stands in /data/local/tmp/.
 */
public class Switches {

    public static boolean check(String fileName) {
        return new File("/data/local/tmp/", fileName).exists();
    }
}
