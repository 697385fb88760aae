/*
 * Builds a session's media components: compositors, player, exporters, transcoder, recorder,
 * thumbnailers, and cover and poster images. Most factory methods cast the SessionClient to
 * DefaultSessionClient and, through getGraphicsDevice, share one GraphicsDevice per client, which
 * is registered among the client's closeables so that closing the client releases it. Numeric and
 * text tuning values come from a SessionConfiguration built in the constructor. Optional trackers
 * come from a SessionTrackerFactory installed with setTrackerFactory; createExporter uses it
 * without a null check, so it must be set first. getMission lazily builds a Mission from the
 * intent extras, and createSessionClient passes that mission to a new client initialized from the
 * same intent.
 */
package com.taobao.taopai.business.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;
import android.widget.VideoView;

import com.taobao.taopai.business.edit.DefaultCompositingPlayer;
import com.taobao.taopai.business.edit.VideoCoverGenerator;
import com.taobao.taopai.business.media.DefaultCompositionExporter;
import com.taobao.taopai.business.media.VideoThumbnailer;
import com.taobao.taopai.business.project.AssetProvider;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.SceneFactory;
import com.taobao.taopai.business.util.FaceInitializer;
import com.taobao.taopai.business.util.StatisticsCollector;
import com.taobao.taopai.engine.EngineModule;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.DefaultEncoderFactory;
import com.taobao.taopai.media.DefaultTimelineThumbnailer;
import com.taobao.taopai.media.MediaCodecRecorderAdapter;
import com.taobao.taopai.media.android.DefaultAudioCaptureDevice;
import com.taobao.taopai.media.task.DefaultMediaJoinTaskBuilder;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.DeviceDescription;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.opengl.GraphicsDeviceFactory;
import com.taobao.taopai.recoder.FaceDetectWorker;
import com.taobao.taopai.stage.BitmapExtension;
import com.taobao.taopai.stage.BitmapOutputExtension;
import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.stage.DefaultVisionExtension;
import com.taobao.taopai.stage.ExtensionHost;
import com.taobao.taopai.stage.LegacyCompositorImpl;
import com.taobao.taopai.stage.SurfaceOutputExtension;
import com.taobao.taopai.stage.SurfaceTextureExtension;
import com.taobao.taopai.stage.VideoOutputExtension;
import com.taobao.taopai.tracking.DefaultTixelMission;
import com.taobao.taopai.tracking.Mission;
import com.taobao.taopai.tracking.TixelMission;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.taopai.tracking.VideoExportStatisticsCollector;
import com.taobao.tixel.android.media.DefaultDataLocator;
import com.taobao.tixel.android.media.MediaMetadataSupport;
import com.taobao.tixel.api.android.Thumbnailer;
import com.taobao.tixel.api.android.TimelineThumbnailer;
import com.taobao.tixel.api.android.media.AudioCaptureDevice;
import com.taobao.tixel.api.media.CompositingPlayer;
import com.taobao.tixel.api.media.CompositionExporter;
import com.taobao.tixel.api.media.task.MediaJoinTaskBuilder;
import com.taobao.tixel.api.stage.ExternalRenderer;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.v1.VideoTrack;
import com.taobao.tixel.nle.DefaultProject;
import com.taobao.tixel.nle.ProjectCompat;
import com.taobao.tixel.reactivex.AsyncTaskSchedulers;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class DefaultSessionBootstrap implements SessionBootstrap {
    private static final String TAG = "Bootstrap";

    /**
     * Static, so when it is set it replaces the default configuration source for every bootstrap
     * constructed afterwards.
     */
    public static SessionConfiguration.Source sourceOverride;

    private final Context context;
    private final SessionConfiguration configuration;

    private Mission mission;
    private Intent intent;
    private SessionTrackerFactory trackerFactory;

    /**
     * The result has the form yyyyMMddHHmmss, a dash, then six random alphanumerics, 21 characters
     * in all.
     */
    public static String generateMissionId() {
        return new StringBuffer(createTimestamp()).append('-').append(randomAlphanumeric(6)).toString();
    }

    public static String createTimestamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /**
     * The intent must be stored before getMission or createSessionClient run, since both read it.
     */
    public DefaultSessionBootstrap(Context context, Intent intent, Bundle extras)
    {
        this.context = context;
        setIntent(intent);
        setBundle(extras);

        {
            SessionConfiguration.Source source = sourceOverride;
            if (null == source) {
                source = new OrangeConfigSource();
            }
            this.configuration = new SessionConfiguration(source);
        }

        EngineModule.loadNativeLibrariesSafely();
    }

    public SessionBootstrap setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    /**
     * The bundle is ignored; the method only returns this so calls can be chained.
     */
    public SessionBootstrap setBundle(Bundle bundle) {
        return this;
    }

    @Override
    public AudioCaptureDevice createAudioCaptureDevice(SessionClient sessionClient, Handler callbackHandler) {
        return new DefaultAudioCaptureDevice(callbackHandler);
    }

    /**
     * Adds surface output, surface texture, bitmap output and video output extensions to the
     * shared base compositor. A face-detection extension is added only when a model path is given;
     * its worker is built on the application context, reports to both the face-detect collector
     * and the general statistics collector, and starts initialization with that model path.
     */
    @Override
    public Compositor createCameraCompositor(SessionClient sessionClient, @Nullable String modelPath) {
        final DefaultSessionClient client = (DefaultSessionClient) sessionClient;

        final LegacyCompositorImpl compositor = createCompositor(client);

        final StatisticsCollector statsCollector = client.getStatisticsCollector();

        compositor.createExtension(SurfaceOutputExtension::new);
        compositor.createExtension(SurfaceTextureExtension::new);
        // Passes false here, while createImageExporter passes true.
        compositor.createExtension((ExtensionHost host)  -> new BitmapOutputExtension(host, false));
        compositor.createExtension(VideoOutputExtension::new);

        if (null != modelPath) {
            compositor.createExtension((ExtensionHost host) -> {
                final Context appContext = context.getApplicationContext();

                final FaceDetectWorker worker = new FaceDetectWorker(appContext);
                worker.addStatisticsCallback(client.getFaceDetectCollector());
                worker.addStatisticsCallback(statsCollector);

                final Disposable initResult = FaceInitializer.initFaceDetection(appContext, worker, modelPath);

                return new DefaultVisionExtension(host, worker, initResult);
            });
        }

        return compositor;
    }

    @Override
    public CompositionExporter createExporter(SessionClient sessionClient) {
        // Delegates to the overload with no external renderer.
        return this.createExporter(sessionClient, null);
    }

    @Override
    public Completable createVideoPreview(Project project, VideoView videoView) {
        return null;
    }

    @Override
    public Single<File> createVideoCover(Project project, File outputFile, int width, boolean rotate) {
        // Resolves the project's snapshot video track asynchronously and then renders the cover
        // from that track's file path.
        return ProjectCompat.getSnapshotVideoTrack2(project)
                .flatMap(track -> VideoCoverGenerator.createCover(track.getPath(), outputFile, width, rotate));
    }

    @Override
    public Compositor createImageCompositor(SessionClient sessionClient) {
        // A bitmap input extension plus surface and bitmap outputs, so the image can be both
        // previewed and read back.
        final LegacyCompositorImpl compositor = createCompositor(sessionClient);

        compositor.createExtension((ExtensionHost host) -> new BitmapExtension(host));
        compositor.createExtension((ExtensionHost host) -> new SurfaceOutputExtension(host));
        compositor.createExtension((ExtensionHost host) -> new BitmapOutputExtension(host, false));

        return compositor;
    }

    @Override
    public Compositor createImageExporter(SessionClient sessionClient, int width, int height) {
        final LegacyCompositorImpl compositor = createCompositor(sessionClient);

        // No surface output is attached, so this compositor only renders offscreen to a bitmap.
        compositor.createExtension((ExtensionHost host) -> new BitmapExtension(host));
        compositor.createExtension((ExtensionHost host) -> new BitmapOutputExtension(host, true));

        return compositor;
    }

    @Override
    public MediaJoinTaskBuilder createMediaTranscoder(SessionClient sessionClient) {
        final DefaultSessionClient client = (DefaultSessionClient) sessionClient;

        // Uses image codec id 0 and the importer configuration keys; createExporter uses id 1 with
        // the exporter keys.
        final DefaultEncoderFactory encoderFactory = createEncoderFactory(0, "importerDefaultEncoderFactoryFlags", "importerX264Options");

        final int flags = configuration.getInt("importerFlags");

        final DefaultMediaJoinTaskBuilder taskBuilder = new DefaultMediaJoinTaskBuilder(encoderFactory, flags);

        final GraphicsDevice device = getGraphicsDevice(client);
        taskBuilder.setGraphicsDevice(device);

        final AssetManager assetManager = client.getContext().getAssets();
        taskBuilder.setAssetManager(assetManager);

        final SessionTrackerFactory factory = this.trackerFactory;
        if (null != factory) {
            taskBuilder.setStatisticsCollector(factory.createImporterTracker(client));
        }

        return taskBuilder;
    }

    @Override
    public TixelMission createMission(SessionClient sessionClient) {
        return new DefaultTixelMission(sessionClient, Trackers.tracker);
    }

    @Override
    public CompositingPlayer createPlayer(SessionClient sessionClient, SurfaceHolder holder) {
        final DefaultSessionClient client = (DefaultSessionClient) sessionClient;

        final LegacyCompositorImpl compositor = createCompositor(client);

        // Rendering goes to the caller's SurfaceHolder. The new Handler() below binds to the
        // calling thread's Looper, so this must be called on a thread that has one.
        final SurfaceOutputExtension outputExt = compositor.createExtension(SurfaceOutputExtension::new);
        outputExt.setHolder(holder);
        compositor.createExtension(SurfaceTextureExtension::new);

        final Context context = client.getContext();
        return new DefaultCompositingPlayer(context, new Handler(), compositor);
    }

    @Override
    public CompositionExporter createExporter(SessionClient sessionClient, ExternalRenderer renderer) {
        final DefaultSessionClient client = (DefaultSessionClient) sessionClient;

        final AssetManager assetManager = context.getApplicationContext().getAssets();
        final AssetProvider resolver = new AssetProvider(assetManager);

        final SceneFactory factory = new SceneFactory(resolver);

        final DefaultProject project = client.getProject();
        // The tracker factory is dereferenced directly here, unlike in the other methods.
        final VideoExportStatisticsCollector stats = trackerFactory.createExporterTracker(client);

        final DefaultEncoderFactory encoderFactory = createEncoderFactory(1, "exporterDefaultEncoderFactoryFlags", "exporterX264Options");

        int flags = configuration.getInt("exporterFlags");

        final GraphicsDevice device = getGraphicsDevice(client);

        return new DefaultCompositionExporter(context, device, project, factory, stats, encoderFactory, flags, renderer);
    }

    @Override
    public MediaCodecRecorderAdapter createRecorder(SessionClient sessionClient) {
        final GraphicsDevice device = getGraphicsDevice(sessionClient);
        // A null description is treated as unknown capability and forces the shared queue.
        final DeviceDescription description = device.waitForDescription(100);

        // queue 1 renders on its own thread, queue 0 is shared
        int queueIndex = configuration.getBoolean("recorderMultiThreadRender", false) ? 1 : 0;
        // Example: with the flag on, an ES3 device with two or more queues renders on queue 1,
        // while the same device with one queue falls back to 0.
        if (null == description) {
            Log.error(TAG, "no graphics device desc");
            queueIndex = 0;
        } else if (!description.supportsES3() || device.getQueueCount() < 2) {
            Log.error(TAG, "the device does not support mt rendering");
            queueIndex = 0;
        }
        Log.infoFormatted(TAG, "recorder multi-threaded rendering: %b", queueIndex != 0);

        final MediaCodecRecorderAdapter adapter = new MediaCodecRecorderAdapter(device.getQueue(queueIndex), context);

        final SessionTrackerFactory factory = this.trackerFactory;
        if (null != factory) {
            adapter.setRecorderTracker(factory.createRecorderTracker(sessionClient));
        }

        return adapter;
    }

    @Override
    public SessionClient createSessionClient() {
        final Mission mission = getMission();
        // The mission is resolved before the client exists, so the client and any later getMission
        // call share the same Mission.
        final DefaultSessionClient client = new DefaultSessionClient(context, mission, this);
        client.initialize(intent);
        return client;
    }

    @Override
    public Thumbnailer createThumbnailer(SessionClient syncClient) {
        final DefaultSessionClient client = (DefaultSessionClient) syncClient;

        VideoThumbnailer thumbnailer = new VideoThumbnailer();
        // The thumbnailer gets a deferred path, so the project's snapshot track is looked up only
        // when the thumbnailer subscribes.
        Single<String> videoSource = ProjectCompat.getSnapshotVideoTrack2(client.getProject())
                .map(t -> t.getPath());

        thumbnailer.setSource(videoSource);

        return thumbnailer;
    }

    @Override
    public TimelineThumbnailer createTimelineThumbnailer(SessionClient sessionClient) {
        final DefaultSessionClient client = (DefaultSessionClient) sessionClient;

        final Single<DefaultDataLocator> single = ProjectCompat.getSnapshotVideoTrack2(client.getProject())
                .map(track -> new DefaultDataLocator(track.getPath()))
                ;

        return newTimelineThumbnailer(client, single);
    }

    @Override
    public TimelineThumbnailer createTimelineThumbnailer(SessionClient sessionClient, String path) {
        // The path and Uri variants skip the project lookup and wrap the given source immediately.
        final Single<DefaultDataLocator> single = Single.just(new DefaultDataLocator(path));
        return newTimelineThumbnailer(sessionClient, single);
    }

    @Override
    public TimelineThumbnailer createTimelineThumbnailer(SessionClient sessionClient, Uri uri) {
        final DefaultSessionClient client = (DefaultSessionClient) sessionClient;

        final Single<DefaultDataLocator> single = Single.just(new DefaultDataLocator(client.getContext(), uri));
        return newTimelineThumbnailer(client, single);
    }

    @Override
    public Single<Bitmap> getPosterImage(SessionClient client) {
        // Frame decoding runs on the thumbnail scheduler and the bitmap is delivered on the main
        // thread.
        return createPosterSingle(client).subscribeOn(AsyncTaskSchedulers.THUMBNAIL).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<File> getThumbnail(SessionClient client, File destination) {
        // Both decoding and the JPEG save happen on the thumbnail scheduler, and only the
        // resulting file is observed on the main thread.
        final Single<File> single = createPosterSingle(client)
                .map(new BitmapSaveFunction(destination))
                .subscribeOn(AsyncTaskSchedulers.THUMBNAIL)
                .observeOn(AndroidSchedulers.mainThread());

        return single;
    }

    private Single<Bitmap> createPosterSingle(SessionClient client) {
        final DefaultSessionClient impl = (DefaultSessionClient) client;

        final DefaultProject project = impl.getProject();
        // Takes the document's video track and yields an error Single, rather than throwing, when
        // there is none.
        final VideoTrack track= ProjectCompat.findVideoTrack((Document) project.getDocument());
        if (null == track) {
            return Single.error(new NullPointerException("no video track"));
        }

        final String sourcePath = track.getPath();
        // The track's in-point is scaled by 1000 and truncated, so 1.5 becomes 1500.
        final int seekTime = (int) (track.getInPoint() * 1000.0f);

        // fromCallable defers the decode until subscription, so the work runs on whatever
        // scheduler the caller chooses with subscribeOn.
        return Single.fromCallable(() -> MediaMetadataSupport.getFrameAtTime(sourcePath, seekTime, -1));
    }

    static File saveBitmap(File file, Bitmap bitmap) throws Exception {
        // The stream is closed by try-with-resources even if compress throws; the same file is
        // returned so the method can sit in a map chain.
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        }
        return file;
    }

    @Override
    public void setTrackerFactory(SessionTrackerFactory factory) {
        this.trackerFactory = factory;
    }

    /**
     * Built once and cached, so later intent changes have no effect. A missing sequence extra
     * defaults to 0, and a missing id is generated.
     */
    public Mission getMission() {
        if (null == mission) {
            final Intent intent = this.intent;
            final String missionId = intent.getStringExtra("taopai-mission-id");
            final int missionSeq = intent.getIntExtra("taopai-mission-seq", 0);

            mission = new Mission(null != missionId ? missionId : generateMissionId(), missionSeq);
        }
        return mission;
    }

    /**
     * Common base for every compositor: queue 0 of the client's shared device, a scene factory
     * over this bootstrap context's assets, and two statistics sinks, the client's
     * CompositorCollector and its StatisticsCollector. A tracker is attached only when a factory
     * is set.
     */
    private LegacyCompositorImpl createCompositor(SessionClient client2) {
        final DefaultSessionClient client = (DefaultSessionClient) client2;
        final StatisticsCollector statsCollector = client.getStatisticsCollector();

        final GraphicsDevice device = getGraphicsDevice(client);
        final DefaultCommandQueue commandQueue = device.getQueue(0);

        final AssetManager assetManager = context.getAssets();
        final AssetProvider resolver = new AssetProvider(assetManager);

        final SceneFactory factory = new SceneFactory(resolver);

        final LegacyCompositorImpl compositor = new LegacyCompositorImpl(context, commandQueue, factory);
        compositor.addStatistics(client.getCompositorCollector());

        compositor.addStatistics(statsCollector);

        final SessionTrackerFactory factory1 = this.trackerFactory;
        if (null != factory1) {
            compositor.setTracker(factory1.createCompositorTracker(client));
        }

        return compositor;
    }

    private DefaultEncoderFactory createEncoderFactory(int imageCodecId, String defaultEncoderFactoryOptions, String x264Options)
    {
        // Both values are looked up by the configuration key names the caller passes, so the
        // importer and exporter tuning stay separate.
        final int flags = configuration.getInt(defaultEncoderFactoryOptions);
        final String sdlOptions = configuration.getRawValue(x264Options);

        final DefaultEncoderFactory encoderFactory = new DefaultEncoderFactory(imageCodecId, flags);
        encoderFactory.setExtraOptions(sdlOptions);

        return encoderFactory;
    }

    private GraphicsDevice getGraphicsDevice(SessionClient syncClient) {
        final DefaultSessionClient client = (DefaultSessionClient) syncClient;

        // Reuses a device already registered on the client. Only the first call builds one, with
        // two contexts and the default chooser, and registers it so later components share it and
        // client.close() closes it.
        GraphicsDevice device = client.getComponent(GraphicsDevice.class);
        if (null == device) {
            final GraphicsDeviceFactory deviceFactory = new GraphicsDeviceFactory();
            deviceFactory.setContextCount(2);

            deviceFactory.setChooser(GraphicsDeviceFactory.createDefaultChooser());

            device = deviceFactory.build();
            client.addCloseable(device);
        }

        return device;
    }

    private TimelineThumbnailer newTimelineThumbnailer(SessionClient sessionClient, Single<DefaultDataLocator> single) {
        final DefaultTimelineThumbnailer thumbnailer = new DefaultTimelineThumbnailer();
        thumbnailer.setLocator(single);
        return thumbnailer;
    }

    public DefaultSessionBootstrap(Activity activity, Bundle extras) {
        // Uses the activity's own launch intent.
        this(activity, activity.getIntent(), extras);
    }

    public static String randomAlphanumeric(int count) {
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        String alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

        for (int i = 0; i < count; i++) {
            // The bound 62 matches the alphabet length, so each index is in range; a count of 0
            // yields an empty string.
            int number = random.nextInt(62);// [0,62)
            sb.append(alphabet.charAt(number));
        }
        return sb.toString();
    }
}
