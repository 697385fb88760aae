// Stand-in for the liveness SDK's activity helper: tells the user that the camera permission is missing.
package com.alibaba.security.biometrics.build;

import android.app.Activity;
import android.widget.Toast;

import com.alibaba.security.biometrics.R;

public class ActivityUtil2 {

    public static void notifyPermissionDenied(Activity activity) {
        Toast.makeText(activity, R.string.face_liveness_camera_denied, Toast.LENGTH_LONG).show();
    }
}
