/*
 * Sends click hits from the video cut page through one shared instance. Each hit starts from an
 * inherited button builder, gets the query parameters of the params' uri when params are given,
 * and is sent at once.
 */
package com.taobao.taopai.business.ut;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.ut.mini.UTHitBuilders;

/**
 * Shared tracker for the local video cut page: the aspect ratio chosen and the start of a cut.
 */
public class CutterPageTracker extends ActivityTracker {

    public static final CutterPageTracker INSTANCE = new CutterPageTracker();

    public CutterPageTracker() {
        super("Page_VideoCut", "a211fk.12544010");
    }

    /**
     * The ratio is reported as its decimal string. A null params only leaves out the uri's query
     * parameters; the hit is still sent.
     */
    public void onAspectRatioChanged(TaopaiParams params, int aspectRatio) {
        UTHitBuilders.UTHitBuilder builder = buttonBuilder("Ratio");
        builder.setProperty("ratio", String.valueOf(aspectRatio));
        if (params != null) {
            applyQueryParams(builder, params.uri);
        }
        sendHit(builder);
    }

    public void onClipStarted(TaopaiParams params) {
        UTHitBuilders.UTHitBuilder builder = buttonBuilder("Next");
        if (params != null) {
            applyQueryParams(builder, params.uri);
        }
        sendHit(builder);
    }
}
