/*
 * Tracks whether the render view has swapped a frame since the last context loss and uses that to
 * gate forced draws. onFrameSwapped sets the flag. onContextLost clears it and releases the native
 * compositor. forceDrawFrame draws only while the flag is set.
 */
package org.chromium.android_webview;

import org.chromium.base.SDKLogger;
import org.chromium.content_public.browser.WebViewRenderView;

final class RenderViewCallback
implements WebViewRenderView.RenderCallback {
    final AwContents contents;
    private boolean didSwapFrame;

    RenderViewCallback(AwContents contents) {
        this.contents = contents;
        this.didSwapFrame = false;
    }

    @Override
    public final void onContextLost() {
        // Clearing the flag first makes forceDrawFrame refuse to draw until onFrameSwapped is
        // called again.
        this.didSwapFrame = false;
        AwContents awContents = this.contents;
        awContents.nativeForceReleaseCompositorForContextLost(awContents.mNativeAwContents);
        this.contents.onCompositorContextLost();
    }

    @Override
    public final void onFrameSwapped() {
        this.didSwapFrame = true;
    }

    // Draws a frame right away once a frame has been swapped, creating the draw functor if needed.
    @Override
    public final boolean forceDrawFrame() {
        SDKLogger.ucGpuLog("forceDrawFrame, didSwapFrame: " + this.didSwapFrame + ", mDrawFunctor: " + String.valueOf(this.contents.mDrawFunctor));
        if (this.didSwapFrame) {
            // When no draw functor exists, access$13100 receives a new AwDirectDrawFnImpl built
            // from mDrawFnAccess. The requestDraw call below depends on mDrawFunctor being
            // non-null afterwards.
            if (this.contents.mDrawFunctor == null) {
                AwContents awContents = this.contents;
                AwContents.access$13100(awContents, new AwDirectDrawFnImpl(awContents.mDrawFnAccess));
            }
            AwContents awContents = this.contents;
            awContents.nativeForceDrawFrame(awContents.mNativeAwContents);
            this.contents.mDrawFunctor.requestDraw(null);
            return true;
        }
        // false tells the caller that nothing was drawn because no frame has been swapped yet.
        return false;
    }

    @Override
    public final boolean didSwapFrame() {
        return this.didSwapFrame;
    }
}
