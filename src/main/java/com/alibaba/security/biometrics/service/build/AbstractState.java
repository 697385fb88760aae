// Stand-in for the liveness SDK's state base: a state is a detector module that the state context switches to.
package com.alibaba.security.biometrics.service.build;

public abstract class AbstractState implements DetectorModule, StateListener {

    @Override
    public void start() {
        onEnter();
    }

    @Override
    public void stop() {
        onExit();
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }
}
