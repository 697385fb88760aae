/*
 * Keeps one process-wide map from canvas id to RenderDetector, created lazily by getInstance.
 * Every method is synchronized on that instance, and getSafe builds and registers a detector for
 * an id that has none.
 */
package com.alipay.canvas.renderdetect;

import android.text.TextUtils;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 *
 *
 * RenderDetector管理器
 **/
public class RenderDetectorManager {
    private Map<String, RenderDetector> detectors;

    private RenderDetectorManager() {
        detectors = new HashMap<String, RenderDetector>();
    }

    private volatile static RenderDetectorManager instance;

    public static synchronized RenderDetectorManager getInstance() {
        if (instance == null) {
            instance = new RenderDetectorManager();
        }
        return instance;
    }

    /**
     * Null detectors and empty ids are ignored; an existing id is replaced.
     */
    public synchronized void add(String canvasId, RenderDetector detector) {
        if (detector == null || TextUtils.isEmpty(canvasId)) {
            return;
        }
        detectors.put(canvasId, detector);
    }

    public synchronized void clear() {
        detectors.clear();
    }

    public synchronized RenderDetector get(String canvasId) {
        return detectors.get(canvasId);
    }

    /**
     * Calling add while already holding this lock works because Java monitors are reentrant.
     */
    public synchronized RenderDetector getSafe(ViewGroup parent, String canvasId) {
        RenderDetector detector = detectors.get(canvasId);
        if (detector != null) {
            return detector;
        }
        detector = new RenderDetector(parent, canvasId);
        add(canvasId, detector);
        return detector;
    }

    public synchronized void remove(String canvasId) {

        if (TextUtils.isEmpty(canvasId)) {
            return;
        }

        detectors.remove(canvasId);
    }
}
