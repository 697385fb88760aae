// Stand-in for the Ariver splash (loading) view of an app's screen: leaving it runs the given step after.
package com.alibaba.ariver.app.api.ui.loading;

public interface SplashView {

    void exit(Runnable afterExit);
}
