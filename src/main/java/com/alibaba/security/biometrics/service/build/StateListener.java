// Stand-in for the liveness SDK's state hooks: called when the state machine enters or leaves a state.
package com.alibaba.security.biometrics.service.build;

public interface StateListener {

    void onEnter();

    void onExit();
}
