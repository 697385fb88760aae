/*
 * Immutable value recording whether the renderer crashed and its priority at exit; both are fixed
 * by the constructor and returned unchanged by the two getters.
 */
package com.uc.sdk_glue;

import com.uc.webview.export.extension.RenderProcessGoneDetail;

public final class RenderProcessGoneDetailImpl extends RenderProcessGoneDetail {
    public RenderProcessGoneDetailImpl(boolean hasCrashed, int astrophysicalPriority) {
        crashed = hasCrashed;
        priority = astrophysicalPriority;
    }

    @Override
    public final boolean didCrash() {
        return crashed;
    }

    @Override
    public final int rendererPriorityAtExit() {
        return priority;
    }

    private boolean crashed;
    private int priority;
}
