/*
 * zip function used by DefaultTixelMission. It takes the performance, face-detection and
 * compositor results and writes them into the single TrackerModel given at construction, then
 * returns that model.
 */
package com.taobao.taopai.tracking;

import com.taobao.taopai.business.bean.tracker.Performance;
import com.taobao.taopai.business.bean.tracker.Render;
import com.taobao.taopai.business.bean.tracker.SubRender;
import com.taobao.taopai.business.bean.tracker.TrackerModel;
import com.taobao.taopai.business.session.CompositorCollector;
import com.taobao.taopai.business.session.FaceDetectCollector;

import io.reactivex.functions.Function3;

public final class TrackerModelCombiner implements Function3 {
    private final TrackerModel model;

    public TrackerModelCombiner(
        final TrackerModel model
    ) {
        this.model = model;
    }

    @Override
    public final Object apply(
        Object o,
        Object o2,
        Object o3
    ) throws Exception {
        // Arguments are cast by position, so the zip sources must stay in the order performance,
        // face info, compositor info. Any other order throws ClassCastException.
        final TrackerModel model = this.model;
        final Performance performance = (Performance) o;
        final FaceDetectCollector.FaceCollectorInfo info = (FaceDetectCollector.FaceCollectorInfo) o2;
        final CompositorCollector.CompositorInfo compositorInfo = (CompositorCollector.CompositorInfo) o3;
        model.performance = performance;

        Render render = new Render();
        // The process, beauty and filter timings come from compositor stages 4, 0 and 3, and all
        // three share the frame count.
        render.process = new SubRender(compositorInfo.frameCount, compositorInfo.stage4Millis);
        render.beauty = new SubRender(compositorInfo.frameCount, compositorInfo.stage0Millis);
        render.filter = new SubRender(compositorInfo.frameCount, compositorInfo.stage3Millis);
        // Face detection uses the collector's own count and total time, not the compositor frame
        // count.
        render.faceDetection = new SubRender(info.count, info.totalTime);
        model.render = render;
        return model;
    }
}
