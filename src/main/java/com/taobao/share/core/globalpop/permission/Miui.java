/*
 * Detects Xiaomi devices by an exact, case-sensitive match on the build manufacturer string.
 */
package com.taobao.share.core.globalpop.permission;

import android.os.Build;

public class Miui {

    public static boolean isMiui(){
        if (Build.MANUFACTURER.equals("Xiaomi")){
            return true;
        }else {
            return false;
        }
    }
}
