// Stand-in for the Ariver back-key extension point: asked when the back key is pressed in a mini-app's screen; true when it handled the press.
package com.alibaba.ariver.app.api.point.app;

import com.alibaba.ariver.app.api.App;

public interface BackKeyDownPoint extends com.alibaba.ariver.kernel.api.extension.Extension {

    Boolean intercept(App app);
}
