/*
 * Holds one session's state: its mission, project, statistics and compositor collectors, usage
 * hint, business info, and Closeable components (such as the bootstrap's graphics device) released
 * by close(). Lifecycle callbacks forward to the mission, the first-frame tracker and the
 * statistics collector. The project comes from initialize(Intent) using a serialized document, or
 * lazily from getProject with no document, and getProject resets the project directory on every
 * call. fillSessionData writes the project data plus the mission id and sequence under the extra
 * keys the bootstrap's getMission reads, so a following screen continues the same mission.
 */
package com.taobao.taopai.business.session;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.util.StatisticsCollector;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.tracking.FirstFrameRenderTracker;
import com.taobao.taopai.tracking.Mission;
import com.taobao.taopai.tracking.impl.FirstFrameRenderTrackerImpl;
import com.taobao.tixel.api.session.SessionUsage;
import com.taobao.tixel.dom.nle.impl.DefaultTixelDocument;
import com.taobao.tixel.nle.DefaultProject;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class DefaultSessionClient implements SessionClient {

    private final SessionBootstrap bootstrap;
    private SubMission subMission;

    @NonNull
    private SessionUsage usageHint = SessionUsage.UNSPECIFIED;

    private final Mission mission;
    private final StatisticsCollector statisticsCollector;
    private FaceDetectCollector faceDetectCollector = new FaceDetectCollector();
    /**
     * Created per client; the constructor wires the first-frame tracker into this collector so the
     * first rendered frame stops it.
     */
    private CompositorCollector compositorCollector = new CompositorCollector();
    private final ArrayList<Closeable> closeables = new ArrayList<>();
    private DefaultProject project;
    private Map<String,String> bizInfo;
    private Context context;

    public DefaultSessionClient(Context context, Mission mission, SessionBootstrap bootstrap) {
        this.mission = mission;
        this.context = context;
        this.bootstrap = bootstrap;
        statisticsCollector = new StatisticsCollector(mission.id);

        // The tracker must exist before the collector can be given it, since the collector may
        // call onStop on its first ended frame.
        firstFrameTracker = new FirstFrameRenderTrackerImpl(this);
        compositorCollector.setFirstFrameTracker(firstFrameTracker);
    }

    @Override
    public void close() {
        // A closeable that throws IOException is logged and skipped so the rest still close, and
        // the list is cleared so a second close does nothing.
        for (Closeable closeable : closeables) {
            try {
                closeable.close();
            } catch (IOException ex) {
                Log.error(TAG, "", ex);
                // ignore it
            }
        }
        closeables.clear();
    }

    @Override
    public DefaultProject getProject() {

        // Falls back to a project with no document when neither initialize nor setProject has run.
        if (project == null) {
            initialize();
        }
        // The directory is the "taopai" folder under the external cache, or under the internal
        // cache when the external one is unavailable.
        File projectDir = getTaopaiDir(context);
        project.setProjectDir(projectDir);
        return project;
    }

    @Override
    public String getId() {
        return getMission().id;
    }

    public Map<String, String> getBizInfo() {
        return bizInfo;
    }

    @NonNull
    public SessionUsage getUsageHint() {
        return this.usageHint;
    }

    public Context getContext() {
        return context;
    }

    public FaceDetectCollector getFaceDetectCollector() {
        return faceDetectCollector;
    }

    public Mission getMission() {
        return mission;
    }

    StatisticsCollector getStatisticsCollector() {
        return statisticsCollector;
    }

    public SubMission getSubMission() {
        return subMission;
    }

    <T extends Closeable> T getComponent(Class<T> cls) {
        // Returns the first registered closeable that is an instance of cls, in registration
        // order, or null when none matches; the bootstrap uses this to share one graphics device
        // per client.
        for (Closeable closeable : closeables) {
            if (cls.isInstance(closeable)) {
                return cls.cast(closeable);
            }
        }
        return null;
    }

    @Override
    public SessionBootstrap getBootstrap() {
        return this.bootstrap;
    }

    @Override
    public void initialize(Intent intent) {
        // getSerializableExtra returns null when the extra is absent, which gives a project with a
        // null document.
        DefaultTixelDocument document = (DefaultTixelDocument) intent.getSerializableExtra("taopai_document");

        project = new DefaultProject(document);
    }

    @Override
    public void initialize() {
        project = new DefaultProject(null);
    }

    @Override
    public void onStart() {
        mission.start();
    }

    @Override
    public void onResume() {
        firstFrameTracker.onStart();
        statisticsCollector.resume();
    }

    @Override
    public void onPause() {
        statisticsCollector.pause();
    }

    @Override
    public void onStop() {
    }

    @Override
    public void setProject(Project project) {
        this.project = (DefaultProject) project;
    }

    @Override
    public void setSubMission(SubMission subMission) {
        // A hint is derived from the sub-mission only while none is set, so an explicit
        // setUsageHint takes precedence. For example, EDIT and PUBLISH map to VIDEO_EDIT, RECORE
        // to VIDEO_CAPTURE and IMPORT to VIDEO_EXPORT, while a null sub-mission is stored without
        // touching the hint.
        if (null != subMission) {
            if (SessionUsage.UNSPECIFIED == this.usageHint) {
                switch (subMission) {
                case EDIT:
                case PUBLISH:
                    setUsageHint(SessionUsage.VIDEO_EDIT);
                    break;
                case RECORE:
                    setUsageHint(SessionUsage.VIDEO_CAPTURE);
                    break;
                case IMPORT:
                    setUsageHint(SessionUsage.VIDEO_EXPORT);
                    break;
                default:
                    break;
                }
            }
        }

        this.subMission = subMission;
    }

    public void addCloseable(Closeable closeable) {
        closeables.add(closeable);
    }


    @Override
    public void setVideoInfo(int videoWidth, int videoHeight, int videoRotation) {
        statisticsCollector.setVideoInfo(videoWidth, videoHeight, videoRotation);
    }

    private static File getSessionDir(Context context) {
        final File cache = getExternalCacheOrDefault(context);
        return new File(cache, "taopai");
    }

    private static File getTaopaiDir(Context context) {
        return getSessionDir(context);
    }


    @Override
    public void setBizInfo(Map<String, String> bizInfo) {
        this.bizInfo = bizInfo;
    }

    @Override
    public void setUsageHint(SessionUsage usageHint) {
        // Null is normalized to UNSPECIFIED so the @NonNull field and getter hold.
        this.usageHint = null == usageHint ? SessionUsage.UNSPECIFIED : usageHint;
    }

    @Override
    public boolean isBroken() {
        return false;
    }

    @Override
    public void notifyTimelineChanged() {

    }

    @Override
    public void fillSessionData(Intent intent) {
        getProject().fillSessionData(intent);

        // These keys match the ones DefaultSessionBootstrap.getMission reads, carrying the mission
        // across screens.
        intent.putExtra("taopai-mission-id", mission.id);
        intent.putExtra("taopai-mission-seq", mission.getSeq());
    }

    @Override
    public void fillSessionData(Bundle bundle) {

        getProject().fillSessionData(bundle);

        bundle.putString("taopai-mission-id", mission.id);
        bundle.putInt("taopai-mission-seq", mission.getSeq());

    }

    private static File getExternalCacheOrDefault(Context context) {
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache is used instead.
        File nullable = context.getExternalCacheDir();
        return null != nullable ? nullable : context.getCacheDir();
    }

    private static final String TAG = "SessionClient";

    public CompositorCollector getCompositorCollector() {
        return compositorCollector;
    }

    private FirstFrameRenderTracker firstFrameTracker;
}
