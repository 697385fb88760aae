/*
 * Covers two parts of the GPU view code. A root view whose renderer runs each GL command at once
 * can be resized, reports ready, and draws a frame with no content view set without throwing. The
 * child measure spec under an unspecified parent keeps a fixed child size exact.
 */
package com.taobao.gpuview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.taobao.taopai.ugcvision.UGCVisionGLContext;
import com.taobao.taopai.ugcvision.UGCVisionRootView;
import com.taobao.tixel.api.opengl.CommandQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GLRootViewTest {

    @Test
    public void frameBeforeAnyContentViewDrawsNothing() {
        // runs every command at once, as the render thread would
        CommandQueue queue = new CommandQueue() {
            @Override public void post(Runnable command) { command.run(); }
            @Override public void postAtFront(Runnable command) { command.run(); }
        };
        // The renderer's init, release and redraw hooks are emptied, so only the command queue and
        // root view logic run.
        GLRootViewRenderer renderer = new GLRootViewRenderer(UGCVisionGLContext.create(queue)) {
            @Override protected void onInit() { }
            @Override protected void onRelease() { }
            @Override protected void requestRedraw() { }
        };
        UGCVisionRootView rootView = new UGCVisionRootView(renderer);
        rootView.resize(720, 1280);
        // Readiness after resize is the precondition for drawFrame below; with no content view,
        // the frame must simply complete.
        assertTrue(rootView.isReady());

        rootView.drawFrame(0);
    }

    @Test
    public void fixedChildSizeUnderUnspecifiedParentIsExact() {
        int parent = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // A fixed child size of 100 yields EXACTLY 100. Neither the parent's UNSPECIFIED mode nor
        // the second argument, 20, changes it.
        assertEquals(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                GPUViewGroup.getChildMeasureSpec(parent, 20, 100));
    }
}
