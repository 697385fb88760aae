// Stand-in for the privacy-authorization SDK's checker of one Android permission.
package com.alibaba.wireless.aliprivacy.checker;

import android.app.Activity;

import com.alibaba.wireless.aliprivacy.AuthStatus;

/**
 * Tells the status of one Android permission.
 */
public interface PermissionChecker {
    AuthStatus checkPermission(Activity activity, String androidPermission);
}
