/*
 * Behaves exactly like CameraPermissionCallback: it passes the camera permission answer for one
 * origin to nativeCheckCameraPermission while the contents is not destroyed or in no-operation
 * state.
 */
package org.chromium.android_webview;

import android.webkit.ValueCallback;

final class CameraPermissionCallbackAlt
implements ValueCallback {
    final AwContents contents;
    final String origin;

    CameraPermissionCallbackAlt(AwContents contents, String string) {
        this.contents = contents;
        this.origin = string;
    }

    @Override
    public final void onReceiveValue(Object object) {
        // Any value that is not a Boolean fails this cast before the state check.
        Boolean allowed = (Boolean)object;
        if (!this.contents.isDestroyedOrNoOperation(1)) {
            AwContents awContents = this.contents;
            awContents.nativeCheckCameraPermission(awContents.mNativeAwContents, this.origin, allowed);
        }
    }
}
