// Stand-in for the liveness SDK's detect states.
package com.alibaba.security.biometrics.service.build;

public enum DetectState {
    IDLE,
    FACE_DETECT,
    ADJUST_BEGIN,
    ADJUST_END,
    REFLECT_END
}
