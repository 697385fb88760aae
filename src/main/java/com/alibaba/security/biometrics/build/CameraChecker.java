// Stand-in for the liveness SDK's camera check before the screen opens.
package com.alibaba.security.biometrics.build;

import android.content.Context;

/**
 * Subclasses only answer whether a matching camera exists. This class adds the ABI check and
 * records why the check failed.
 */
public abstract class CameraChecker {

    public static final int ERROR_NO_CAMERA = -10102;
    public static final int ERROR_X86 = -10104;

    protected final Context context;
    protected int errorCode;

    public CameraChecker(Context context) {
        this.context = context;
    }

    /**
     * Checks the primary ABI first, so "x86_64" without supportX86 gives ERROR_X86 without looking
     * for a camera. An empty ABI list passes the check. Success resets errorCode to 0, so
     * getErrorCode always reflects the last call.
     */
    public boolean isCameraAvailable(boolean supportX86) {
        String abi = android.os.Build.SUPPORTED_ABIS.length > 0 ? android.os.Build.SUPPORTED_ABIS[0] : "";
        if (!supportX86 && abi.startsWith("x86")) {
            errorCode = ERROR_X86;
            return false;
        }
        if (!hasCamera()) {
            errorCode = ERROR_NO_CAMERA;
            return false;
        }
        errorCode = 0;
        return true;
    }

    protected abstract boolean hasCamera();

    public int getErrorCode() {
        return errorCode;
    }
}
