// Stand-in for the liveness SDK's action payload: the action, its index and an extra value.
package com.alibaba.security.biometrics.service.build;

import com.alibaba.security.biometrics.service.model.detector.ABDetectType;

public class ActionInfo2 {

    public ABDetectType action;
    public int index;
    public int extra;

    public ActionInfo2(ABDetectType action, int index, int extra) {
        this.action = action;
        this.index = index;
        this.extra = extra;
    }
}
