// Stand-in for the Ariver debug-console extension point: shows or hides the console's toggle button over an app.
package com.alibaba.ariver.console;

public interface DebugConsolePoint extends com.alibaba.ariver.kernel.api.extension.Extension {

    void showToggleButton(boolean show);
}
