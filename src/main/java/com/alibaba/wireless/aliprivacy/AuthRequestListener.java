// Stand-in for the privacy-authorization SDK's request callback: result code (2 already granted, 1 asked, 0 failed, -1 not checkable), the type and its status.
package com.alibaba.wireless.aliprivacy;

/**
 * Told the outcome of requestAuth: result code (2 already granted, 1 asked, 0 failed, -1 not
 * checkable), the type and its status.
 */
public interface AuthRequestListener {
    void onResult(int resultCode, AuthType authType, AuthStatus status);
}
