package com.taobao.taopai.business.session;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.widget.VideoView;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.media.MediaCodecRecorderAdapter;
import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.tracking.TixelMission;
import com.taobao.tixel.api.android.Thumbnailer;
import com.taobao.tixel.api.android.TimelineThumbnailer;
import com.taobao.tixel.api.android.media.AudioCaptureDevice;
import com.taobao.tixel.api.media.CompositingPlayer;
import com.taobao.tixel.api.media.CompositionExporter;
import com.taobao.tixel.api.media.task.MediaJoinTaskBuilder;
import com.taobao.tixel.api.stage.ExternalRenderer;
import com.taobao.tixel.nle.DefaultProject;

import java.io.File;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Creates the session of a screen and the media parts that work on its project: camera and image
 * compositors, player, recorder, exporters, thumbnailers and the audio capture device.
 */
public interface SessionBootstrap {

    SessionClient createSessionClient();

    TixelMission createMission(SessionClient sessionClient);

    AudioCaptureDevice createAudioCaptureDevice(SessionClient sessionClient, Handler callbackHandler);

    Compositor createCameraCompositor(SessionClient sessionClient, String modelPath);

    Compositor createImageCompositor(SessionClient sessionClient);

    Compositor createImageExporter(SessionClient sessionClient, int width, int height);

    /**
     * The exporter of a named model (the face model of the camera page). The image exporter
     * renders filters, stickers and the face effects the project holds; it runs no face detection,
     * so the model is not loaded.
     */
    default Compositor createImageExporter(SessionClient sessionClient, int width, int height, String modelName) {
        return createImageExporter(sessionClient, width, height);
    }

    /**
     * A new empty project, apart from any session.
     */
    default Project createProject() {
        return new DefaultProject(null);
    }

    CompositingPlayer createPlayer(SessionClient sessionClient, SurfaceHolder holder);

    MediaCodecRecorderAdapter createRecorder(SessionClient sessionClient);

    CompositionExporter createExporter(SessionClient sessionClient);

    CompositionExporter createExporter(SessionClient sessionClient, ExternalRenderer renderer);

    MediaJoinTaskBuilder createMediaTranscoder(SessionClient sessionClient);

    Thumbnailer createThumbnailer(SessionClient sessionClient);

    TimelineThumbnailer createTimelineThumbnailer(SessionClient sessionClient);

    TimelineThumbnailer createTimelineThumbnailer(SessionClient sessionClient, String path);

    TimelineThumbnailer createTimelineThumbnailer(SessionClient sessionClient, Uri uri);

    Completable createVideoPreview(Project project, VideoView videoView);

    Single<File> createVideoCover(Project project, File outputFile, int width, boolean rotate);

    Single<Bitmap> getPosterImage(SessionClient client);

    Single<File> getThumbnail(SessionClient client, File destination);

    void setTrackerFactory(SessionTrackerFactory factory);
}
