// Stand-in for the member SDK (com.ali.user): told when the member SDK is ready, or why it could not start.
package com.ali.user.open.core.callback;

/**
 * Told when the member SDK is ready, or why it could not start.
 */
public interface InitResultCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
