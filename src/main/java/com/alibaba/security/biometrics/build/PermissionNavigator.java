// Stand-in for the liveness SDK's permission guide page: no guide page here, the permission request itself
// follows from the camera permission component.
package com.alibaba.security.biometrics.build;

import android.app.Activity;

import com.alibaba.security.common.log.Logging;

public class PermissionNavigator {

    public static void navigate(Activity activity, int requestCode, boolean camera) {
        Logging.debug("PermissionNavigator", "no guide page for " + (camera ? "camera" : "permission") + " " + requestCode);
    }
}
