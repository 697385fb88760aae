// Stand-in for the liveness SDK's result holder: the last action code the state machine performed.
package com.alibaba.security.biometrics.service.build;

public class ResultHolder {

    public int lastAction;

    public void reset() {
        lastAction = 0;
    }
}
