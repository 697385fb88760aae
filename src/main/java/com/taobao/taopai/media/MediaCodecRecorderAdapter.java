/*
 * Records composited video and audio into a file by building a media pipeline on a dedicated
 * "MediaIO" thread. prepare and stop run on the owner's looper and pass work to that thread as
 * controlHandler messages, so a finish message is handled after the start message queued before
 * it. Each pipeline grows its graph through buildGraph: first the audio chain, then the video
 * chain and the video source, and last the muxer once both encoders report output formats.
 * Pipeline callbacks are posted back to handler, which reports state, progress, errors and
 * completion. State normally moves from idle to starting, started, stopping and back to idle.
 */
package com.taobao.taopai.media;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.taobao.taopai.logging.Log;
import com.taobao.taopai.mediafw.MediaGraph;
import com.taobao.taopai.mediafw.MediaPipeline;
import com.taobao.taopai.mediafw.MediaPipelineClient;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.taopai.mediafw.impl.AudioBufferToSample;
import com.taobao.taopai.mediafw.impl.ByteBufferSampleLink;
import com.taobao.taopai.mediafw.impl.DefaultAudioEncoder;
import com.taobao.taopai.mediafw.impl.DefaultMediaMuxer;
import com.taobao.taopai.mediafw.impl.DefaultMediaPipeline;
import com.taobao.taopai.mediafw.impl.DefaultVideoEncoder;
import com.taobao.taopai.mediafw.impl.TextureVideoSource;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.stage.VideoOutputExtension;
import com.taobao.taopai.tracking.MediaRecorderTracker;
import com.taobao.tixel.api.function.Supplier;
import com.taobao.tixel.api.media.CompositionRecorder;
import com.taobao.tixel.api.media.RecorderCreateInfo;
import com.taobao.tixel.api.mediafw.ExternalByteBufferSource;

import java.util.ArrayList;

public class MediaCodecRecorderAdapter extends CompositionRecorder implements MediaPipelineClient, Handler.Callback {

    /**
     * Pipelines that were finished but have not yet stopped; onStateTransition removes each one
     * once it reports stopped.
     */
    private final ArrayList<DefaultMediaPipeline> pipelines = new ArrayList<>();
    private final HandlerThread ioThread;
    /**
     * Runs on ioThread and routes its messages to handleMessage, so startPipeline and
     * finishPipeline always execute on the IO thread.
     */
    private final Handler controlHandler;
    private final EncoderFactory encoderFactory = new DefaultEncoderFactory(2);
    /**
     * Looper of the owner; listener notifications and state changes caused by the pipeline are
     * posted here.
     */
    private final Handler handler;
    protected final DefaultCommandQueue commandQueue;
    private final Context context;
    /**
     * Guarded by this object's lock because the owner sets it while buildGraph reads it on the IO
     * thread.
     */
    private ExternalByteBufferSource byteBufferSource;

    private VideoOutputExtension videoOutput;

    /**
     * The pipeline being built or running. finishPipeline clears it, and after that any buildGraph
     * call for the old pipeline returns without adding nodes.
     */
    private DefaultMediaPipeline pipeline;

    // 0: idle, 1: started, 2: stopping, 3: starting
    private int state = 0;

    protected MediaRecorderTracker recorderTracker;

    /**
     * Binds handler to the calling thread's looper, which then receives all notifications.
     */
    public MediaCodecRecorderAdapter(DefaultCommandQueue commandQueue, Context context) {
        this(commandQueue, context, Looper.myLooper());
    }

    public MediaCodecRecorderAdapter(DefaultCommandQueue commandQueue, Context context, Looper looper) {
        handler = new Handler(looper);
        ioThread = new HandlerThread("MediaIO");
        // The IO thread starts here and keeps running until close quits it.
        ioThread.start();
        Looper ioLooper = ioThread.getLooper();
        controlHandler = new Handler(ioLooper, this);

        this.commandQueue = commandQueue;
        this.context = context;
    }

    /**
     * Notifies listeners only on an actual change, so setting the same value again raises no
     * event.
     */
    private void setState(int state) {
        if (this.state == state) {
            return;
        }

        this.state = state;

        notifyEvent();
    }

    /**
     * Runs on handler after buildGraph connects the video source. If stop was called while
     * starting, the state stays at stopping and this late start is only logged.
     */
    private void onStartComplete() {
        switch (state) {
            case 3:
                setState(1);
                break;
            case 2:
                Log.warn(TAG, "start complete ignored in stopping state");
                break;
            default:
                Log.errorFormatted(TAG, "start complete in unexpected state: %d", state);
                break;
        }
    }

    /**
     * Synchronized with setByteBufferSource so the IO thread sees the latest source set by the
     * owner.
     */
    private synchronized ExternalByteBufferSource getByteBufferSource() {
        return byteBufferSource;
    }

    @Override
    public synchronized void setByteBufferSource(ExternalByteBufferSource byteBufferSource) {
        this.byteBufferSource = byteBufferSource;
    }

    @Override
    public void setOutputExtension(VideoOutputExtension output) {
        this.videoOutput = output;
    }

    public void setRecorderTracker(MediaRecorderTracker recorderTracker) {
        this.recorderTracker = recorderTracker;
    }

    @Override
    public void close() {
        // quitSafely lets messages that are already due be handled before the IO looper stops;
        // messages due later are dropped.
        ioThread.quitSafely();
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            dispatchMessage(msg);
        } catch (Throwable ex) {
            Log.error(TAG, "onMessage", ex);
            handler.post(() -> {
                handleError(ex);
                onRecordStopped();
            });
        }

        return true;
    }

    @Override
    public final int getStatus() {
        return state;
    }

    @Override
    public void prepare(RecorderCreateInfo info) throws Exception {
        // Allowed only from idle. The start message is queued before the state becomes starting,
        // and the state is assigned directly, so no event is raised for it.
        if (state != 0) {
            throw new IllegalStateException("start called in state " + state);
        }

        if (recorderTracker != null) {
            recorderTracker.startRecord();
        }

        controlHandler.obtainMessage(MSG_START_PIPELINE, info).sendToTarget();

        state = 3;
    }

    @Override
    public void stop() {
        // Acts only while starting or started. The consumer is detached from videoOutput before
        // the finish message is queued; the state becomes stopping without an event, and idle is
        // reached later through onRecordStopped.
        switch (state) {
            case 3:
            case 1:
                break;
            default:
                Log.warnFormatted(TAG, "stop ignored in state %d", state);
                return;
        }

        videoOutput.attachConsumer(null);
        state = 2;

        controlHandler.sendEmptyMessage(MSG_FINISH_PIPELINE);
    }

    /**
     * Reports the error with code 0 and forwards it to the tracker; the state is left unchanged.
     */
    protected void handleError(Throwable error) {
        notifyError(0, error);

        if (recorderTracker != null) {
            recorderTracker.onError(error);
        }
    }

    protected void onRecordStopped() {
        state = 0;

        notifyCompletion();

        if (recorderTracker != null) {
            recorderTracker.stopRecord();
        }
    }

    /**
     * Runs on the IO thread. If muxer node 0 was never added, because an encoder had no output
     * format yet, nothing will complete it, so the pipeline is stopped here; otherwise the muxer's
     * completion stops it through onNodeComplete. Either way the pipeline is kept in pipelines
     * until it reports stopped.
     */
    protected void finishPipeline() throws Exception {
        pipeline.flushPendingNodes();

        Supplier<? extends Object> muxer = pipeline.findNode(0);
        if (null == muxer) {
            // muxer will not stop
            pipeline.stop();
        }

        pipelines.add(pipeline);
        pipeline = null;
    }

    /**
     * Message codes for controlHandler, handled by dispatchMessage.
     */
    static final int MSG_START_PIPELINE = 1;
    static final int MSG_FINISH_PIPELINE = 2;

    protected Looper getIoLooper() {
        return this.ioThread.getLooper();
    }

    protected void startPipeline(RecorderCreateInfo info) throws Throwable {
        // Creates the pipeline on the IO looper with this object as its client; the graph client
        // calls buildGraph with the same create info.
        this.pipeline = new DefaultMediaPipeline(getIoLooper());
        this.pipeline.setPipelineClient(this);
        this.pipeline.setGraphClient((pipeline, graph) -> buildGraph(pipeline, graph, info));
        this.pipeline.start();
    }

    protected void dispatchMessage(Message message) throws Throwable {
        // Message codes other than these two are ignored.
        switch (message.what) {
            case MSG_START_PIPELINE: {
                final RecorderCreateInfo info = (RecorderCreateInfo) message.obj;
                startPipeline(info);
            }
            break;
            case MSG_FINISH_PIPELINE:
                finishPipeline();
                break;
        }
    }

    /**
     * Builds the graph step by step. Each block first checks whether its node already exists, so
     * calling it again on the same graph adds only what is missing. Node ids are 0 muxer, 1 audio
     * encoder, 2 video encoder, 3 audio link, 4 video link, 5 audio input and 6 video source;
     * finishPipeline and onNodeProgress depend on id 0 being the muxer.
     */
    private int buildGraph(MediaPipeline pipeline, MediaGraph graph, RecorderCreateInfo info) throws Throwable {
        if (this.pipeline != pipeline) {
            // canceled
            return 0;
        }

        Supplier<DefaultMediaMuxer> muxer = graph.findNode(0);
        Supplier<DefaultAudioEncoder> audioEncoder = graph.findNode(1);
        Supplier<DefaultVideoEncoder> videoEncoder = graph.findNode(2);
        Supplier<ByteBufferSampleLink> audioLink = graph.findNode(3);
        Supplier<ByteBufferSampleLink> videoLink = graph.findNode(4);
        Supplier<AudioBufferToSample> audioInput = graph.findNode(5);
        Supplier<TextureVideoSource> videoSource = graph.findNode(6);

        // The encoders and the muxer run on the IO looper, the same one the pipeline uses.
        final Looper looper = getIoLooper();

        // audio
        if (null == audioEncoder) {
            // Raw PCM format with info.audioSampleRate as sample rate and info.audioChannelCount as channel count, passed to the
            // encoder factory.
            MediaFormat audioEncoderFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, info.audioSampleRate, info.audioChannelCount);
            // The audio chain runs from audio input to encoder to link; the link later feeds the
            // muxer's audio track.
            MediaCodecContext ctx = (MediaCodecContext) encoderFactory.createEncoder(audioEncoderFormat);
            audioEncoder = graph.addNode(1, "AudioE", (host) -> new DefaultAudioEncoder(host, looper, ctx));
            audioLink = graph.addNode(3, "AudioLink", ByteBufferSampleLink::new);
            graph.connect(audioEncoder, 0, audioLink, 0);

            ExternalByteBufferSource audioSource = this.getByteBufferSource();
            // A missing source is only logged; the audio input node is still created, with null as
            // its source.
            if (null == audioSource) {
                Log.warn(TAG, "no audio source");
            }
            audioInput = graph.addNode(5, "AudioIn", (host) -> new AudioBufferToSample(host, audioSource));

            AudioBufferToSample audioSupplier = audioInput.get();
            // The fourth argument is info.audioSampleRate scaled by info.speed, e.g. 44100 * 0.5 = 22050.
            audioSupplier.configure(info.audioSampleRate, 2, info.audioChannelCount, (int) (info.audioSampleRate * info.speed));
            graph.connect(audioInput, 0, audioEncoder, 0);
        }

        // video
        if (null == videoEncoder) {
            // The video chain is encoder to link here; the video source and the muxer are added in
            // later blocks.
            videoEncoder = addVideoEncoder(graph, looper, info);

            videoLink = graph.addNode(4, "VideoLink", ByteBufferSampleLink::new);
            // Reciprocal of info.speed, e.g. info.speed 0.5 gives a scale of 2.
            float timeScale = 1 / info.speed;
            videoLink.get().setTimeScale(timeScale);
            graph.connect(videoEncoder, 0, videoLink, 0);
        }

        if (null == videoSource) {
            // The source can only render once the encoder's input surface exists. Returning 1 here
            // defers the video source, the muxer and the start-complete notice to a later call.
            Surface inputSurface = videoEncoder.get().getSurface();
            if (null == inputSurface) {
                Log.warn(TAG, "video surface not ready");
                return 1;
            }

            // The source receives both the encoder's surface as its output and videoOutput.
            videoSource = graph.addNode(6, "VideoIn", (host) -> new TextureVideoSource(host, commandQueue, context));

            TextureVideoSource textureVideoSource = videoSource.get();
            int mode = info.videoWidth;
            int size = info.videoHeight;
            int sourceSize = info.inputWidth;
            int outputSize = info.inputHeight;
            textureVideoSource.setSize(mode, size);
            textureVideoSource.setSourceInfo(sourceSize, outputSize, info.videoTransform);
            textureVideoSource.setOutputSurface(inputSurface);
            textureVideoSource.setVideoOutput(videoOutput);
            graph.connect(videoSource, 0, videoEncoder, 0);

            // Start counts as complete as soon as the video source is connected, before the muxer
            // exists.
            handler.post(this::onStartComplete);
        }

        // both video and audio must be ready
        MediaFormat audioFormat = audioEncoder.get().getOutputFormat();
        MediaFormat videoFormat = videoEncoder.get().getOutputFormat();
        // Until both formats are known no muxer is added, and 0 is returned.
        if (null == audioFormat) {
            return 0;
        }
        if (null == videoFormat) {
            return 0;
        }

        if (null == muxer) {
            muxer = graph.addNode(0, "Muxer", (host) -> new DefaultMediaMuxer(host, looper, info.path));
            DefaultMediaMuxer defaultMediaMuxer = muxer.get();

            defaultMediaMuxer.setPushMode(true);

            // Each link connects to the muxer input port whose number is the index returned for
            // its track, and the video track drives progress.
            int videoTrackIndex = defaultMediaMuxer.addTrack(videoFormat);
            int audioTrackIndex = defaultMediaMuxer.addTrack(audioFormat);

            defaultMediaMuxer.setProgressTrack(videoTrackIndex);

            graph.connect(audioLink, 0, muxer, audioTrackIndex);
            graph.connect(videoLink, 0, muxer, videoTrackIndex);
        }

        return 0;
    }

    /**
     * Builds a raw video format sized from videoWidth and videoHeight with surface color input, so
     * the encoder is fed through its input surface rather than through buffers.
     */
    private Supplier<DefaultVideoEncoder> addVideoEncoder(MediaGraph graph, Looper looper, RecorderCreateInfo info) throws Throwable {
        MediaFormat videoEncoderFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_RAW, info.videoWidth, info.videoHeight);
        videoEncoderFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

        MediaCodecContext ctx = (MediaCodecContext) encoderFactory.createEncoder(videoEncoderFormat);
        return graph.addNode(2, "VideoE", (host) -> new DefaultVideoEncoder(host, looper, ctx));
    }

    @Override
    public void onNodeComplete(MediaPipeline pipeline, Supplier<?> node, int ev) {
        Object thiz = node.get();
        if (thiz instanceof DefaultMediaMuxer) {
            pipeline.stop();
        }
    }

    @Override
    public void onNodeProgress(MediaPipeline pipeline, Supplier<?> node, float progress) {
        handler.post(() -> {
            int nodeId = pipeline.getNodeID(node);
            switch (nodeId) {
                case 0:
                    notifyProgress((int) (progress * 1000));
                    break;
            }
        });
    }

    @Override
    public void onStateTransition(MediaPipeline pipeline) {
        if (pipeline.isStopped()) {
            pipeline.close();
            pipelines.remove(pipeline);

            handler.post(this::onRecordStopped);
        }
    }

    @Override
    public void onError(MediaPipeline pipeline, MediaPipelineException e) {
        handler.post(() -> handleError(e));
    }

    private static final String TAG = "MediaCodecRecorder";

}
