// Stand-in for the privacy-authorization SDK's permission callback: the status of each asked Android permission.
package com.alibaba.wireless.aliprivacy;

import java.util.Map;

/**
 * Told the status of each asked Android permission.
 */
public interface PermissionRequestListener {
    void onResult(int resultCode, Map<String, AuthStatus> authResultMap);
}
