// Stand-in for the liveness SDK's camera failure, with the error code it reports.
package com.alibaba.security.biometrics.build;

/**
 * Unchecked, so the camera methods can throw it without declaring it. Constructors without an
 * explicit code use ERROR_CAMERA, which is -10102, the same value as
 * CameraChecker.ERROR_NO_CAMERA. Callers pass getCode to onError.
 */
public class CameraException extends RuntimeException {

    public static final int ERROR_CAMERA = -10102;

    private final int code;

    public CameraException(String message) {
        this(ERROR_CAMERA, message);
    }

    public CameraException(String message, Throwable cause) {
        super(message, cause);
        this.code = ERROR_CAMERA;
    }

    public CameraException(Throwable cause) {
        this("camera fail", cause);
    }

    public CameraException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
