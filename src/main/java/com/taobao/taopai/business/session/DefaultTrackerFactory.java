/*
 * Creates the tracker for each media stage of a session: compositing, export, import and
 * recording. Each call builds a new tracker for the given session. The export and import trackers
 * also receive the TaopaiParams captured at construction, while the compositor and recorder
 * trackers get only the session.
 */
package com.taobao.taopai.business.session;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.ut.VideoExportTracker;
import com.taobao.taopai.business.ut.VideoImportTracker;
import com.taobao.taopai.tracking.CompositorTracker;
import com.taobao.taopai.tracking.MediaRecorderTracker;
import com.taobao.taopai.tracking.VideoExportStatisticsCollector;
import com.taobao.taopai.tracking.VideoImportStatisticsCollector;
import com.taobao.taopai.tracking.impl.CompositorTrackerImpl;
import com.taobao.taopai.tracking.impl.MediaRecorderTrackerImpl;

public class DefaultTrackerFactory implements SessionTrackerFactory {
    /**
     * Shared by every export and import tracker this factory creates.
     */
    private final TaopaiParams params;

    public DefaultTrackerFactory(TaopaiParams params) {
        this.params = params;
    }

    @Override
    public CompositorTracker createCompositorTracker(SessionClient session) {
        return new CompositorTrackerImpl(session);
    }

    @Override
    public VideoExportStatisticsCollector createExporterTracker(SessionClient session) {
        return new VideoExportTracker(params, session);
    }

    @Override
    public VideoImportStatisticsCollector createImporterTracker(SessionClient session) {
        return new VideoImportTracker(params, session);
    }

    @Override
    public MediaRecorderTracker createRecorderTracker(SessionClient session) {
        return new MediaRecorderTrackerImpl(session);
    }
}
