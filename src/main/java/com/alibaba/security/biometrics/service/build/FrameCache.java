// Stand-in for the liveness SDK's frame cache: keeps the latest analysed frames, oldest first.
package com.alibaba.security.biometrics.service.build;

import com.alibaba.security.biometrics.service.model.detector.ABFaceFrame;

import java.util.ArrayList;
import java.util.List;

public class FrameCache {

    public static final int MAX_FRAMES = 3;

    private final List<ABFaceFrame> frames = new ArrayList<>();

    public synchronized void add(ABFaceFrame frame) {
        frames.add(frame);
        while (frames.size() > MAX_FRAMES) {
            frames.remove(0);
        }
    }

    public synchronized List<ABFaceFrame> getFrames() {
        return new ArrayList<>(frames);
    }

    public synchronized void clear() {
        frames.clear();
    }
}
