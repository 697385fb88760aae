/*
 * Constant keys for a permission-result action and its extras: result code, request code,
 * permissions and grant results.
 */
package com.taobao.windmill.rt.module;

public interface RequestPermission {
    String ACTION_REQUEST_PERMISSIONS_RESULT = "actionRequestPermissionsResult";
    String RESULT_CODE = "resultCode";
    String REQUEST_CODE = "requestCode";
    String PERMISSIONS = "permissions";
    String GRANT_RESULTS = "grantResults";
}
