package com.taobao.taopai.business.session;

import com.taobao.taopai.tracking.CompositorTracker;
import com.taobao.taopai.tracking.MediaRecorderTracker;
import com.taobao.taopai.tracking.VideoExportStatisticsCollector;
import com.taobao.taopai.tracking.VideoImportStatisticsCollector;

/**
 * Makes the trackers that record how the media parts of a session perform.
 */
public interface SessionTrackerFactory {

    CompositorTracker createCompositorTracker(SessionClient session);

    VideoExportStatisticsCollector createExporterTracker(SessionClient session);

    VideoImportStatisticsCollector createImporterTracker(SessionClient session);

    MediaRecorderTracker createRecorderTracker(SessionClient session);
}
