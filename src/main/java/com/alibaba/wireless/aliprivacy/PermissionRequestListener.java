package com.alibaba.wireless.aliprivacy;

import java.util.Map;

/**
 * Told the status of each asked Android permission.
 */
public interface PermissionRequestListener {
    void onResult(int resultCode, Map<String, AuthStatus> authResultMap);
}
