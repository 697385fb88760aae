/*
 * Per-frame compositor hooks: begin, progress per numbered render step, then end. The step codes
 * run from 0 to 3, and MAX_UNUSED is one past the last.
 */
package com.taobao.taopai.tracking;

public interface CompositorStatistics {
    public final static int COMPOSITOR_STEP_FACE_AND_STICKER = 0, COMPOSITOR_STEP_ENCODER_OUTPUT = 1, COMPOSITOR_STEP_EFFECT = 2, COMPOSITOR_STEP_FILTER = 3, COMPOSITOR_STEP_MAX_UNUSED = 4;

    public void onBeginFrame();
    public void onRenderProgress(int step);
    public void onEndFrame();
}
