// Stand-in for the Ariver app-start extension point: told when a mini-app starts.
package com.alibaba.ariver.app.api.point.app;

import com.alibaba.ariver.app.api.App;

public interface AppStartPoint extends com.alibaba.ariver.kernel.api.extension.Extension {

    void onAppStart(App app);
}
