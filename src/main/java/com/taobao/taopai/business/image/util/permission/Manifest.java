package com.taobao.taopai.business.image.util.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Permission checks of the image and record pages.
 */
public final class Manifest {

    public static final class Permission {

        /** Whether every one of the permissions is granted to the app. */
        public static boolean hasPermissions(Context context, String[] permissions) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }

        private Permission() {
        }
    }

    private Manifest() {
    }
}
