// Stand-in for the UC SDK's report of a renderer process that went away.
package com.uc.webview.export.extension;

public abstract class RenderProcessGoneDetail {
    public abstract boolean didCrash();

    public abstract int rendererPriorityAtExit();
}
