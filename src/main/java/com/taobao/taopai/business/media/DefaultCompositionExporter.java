/*
 * Exports an edited project to a single media file by building and running a media pipeline graph.
 * The source video is demuxed, decoded into a texture queue, redrawn by a video compositor and
 * re-encoded. In parallel, the video's own audio and an optional separate audio track are decoded,
 * passed through or mixed, and encoded, and one muxer writes both encoded streams. start()
 * resolves the tracks on the caller's thread and posts a start request to a dedicated composition
 * thread, where the pipeline calls buildGraph to create the nodes. Pipeline events go as messages
 * to a handler on the thread that constructed the exporter, so every user callback runs there.
 * When a node completes the pipeline stops, which triggers finishExport, which in turn posts a
 * release that closes the pipeline and quits both worker threads.
 */
package com.taobao.taopai.business.media;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.Surface;

import com.taobao.taopai.business.project.SceneFactory;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.EncoderFactory;
import com.taobao.taopai.media.MediaCodecContext;
import com.taobao.taopai.media.ff.AVSupport;
import com.taobao.taopai.media.ff.VideoEncoderContext;
import com.taobao.taopai.media.ff.lavfi.AVFilterGraphBuilder;
import com.taobao.taopai.media.ff.lavfi.AudioBufferSink;
import com.taobao.taopai.media.ff.lavfi.AudioBufferSource;
import com.taobao.taopai.media.ff.lavfi.AudioMix;
import com.taobao.taopai.media.ff.lavfi.AudioOutputFormat;
import com.taobao.taopai.media.ff.lavfi.AudioVolume;
import com.taobao.taopai.mediafw.MediaGraph;
import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaPipeline;
import com.taobao.taopai.mediafw.MediaPipelineClient;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.taopai.mediafw.impl.AudioRangeRepeater;
import com.taobao.taopai.mediafw.impl.AudioRepeater;
import com.taobao.taopai.mediafw.impl.AudioSampleExchange;
import com.taobao.taopai.mediafw.impl.ByteBufferSampleLink;
import com.taobao.taopai.mediafw.impl.DecoderTextureQueue;
import com.taobao.taopai.mediafw.impl.DefaultAudioEncoder;
import com.taobao.taopai.mediafw.impl.DefaultMediaExtractor;
import com.taobao.taopai.mediafw.impl.DefaultMediaMuxer;
import com.taobao.taopai.mediafw.impl.DefaultMediaPipeline;
import com.taobao.taopai.mediafw.impl.DefaultVideoEncoder;
import com.taobao.taopai.mediafw.impl.FFVideoEncoder;
import com.taobao.taopai.mediafw.impl.FilterGraphRunner;
import com.taobao.taopai.mediafw.impl.MediaCodecDecoder;
import com.taobao.taopai.mediafw.impl.MediaCodecNode;
import com.taobao.taopai.mediafw.impl.SurfaceToImage;
import com.taobao.taopai.mediafw.impl.UseBufferSampleQueue;
import com.taobao.taopai.mediafw.plugin.VideoCompositor;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.tracking.VideoExportStatisticsCollector;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.android.media.DefaultDataLocator;
import com.taobao.taopai.media.MediaFormatSupport;
import com.taobao.tixel.api.function.Supplier;
import com.taobao.tixel.api.media.CompositionExporter;
import com.taobao.tixel.api.media.OnEventCallback;
import com.taobao.tixel.api.media.OnProgressCallback;
import com.taobao.tixel.api.stage.ExternalRenderer;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.TimeEdit;
import com.taobao.tixel.dom.v1.TimeRangeTimeEdit;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.VideoTrack;
import com.taobao.tixel.nle.DefaultProject;
import com.taobao.tixel.nle.ProjectCompat;

import java.io.File;

/**
 * Acts as the pipeline's client, receiving error, progress, completion and state events on
 * pipeline threads, and also as the Handler.Callback for two handlers, one per thread.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class DefaultCompositionExporter
    extends CompositionExporter
    implements MediaPipelineClient, Handler.Callback
{
    private static final String TAG = "CompositionExporter";

    /**
     * Messages 1 to 3 are sent only to compositionHandler and drive the pipeline; 16 to 19 are
     * sent only to callbackHandler and carry results to the constructing thread. Both handlers
     * share handleMessage, so each value must stay unique across the two groups.
     */
    private static final int MSG_START = 1;
    private static final int MSG_STOP = 2;
    private static final int MSG_RELEASE = 3;
    private static final int MSG_FINISH = 16;
    private static final int MSG_PROGRESS = 17;
    private static final int MSG_SET_DURATION = 18;
    private static final int MSG_ERROR = 19;

    /**
     * Result of building one output stream. A null Branch means a surface or format was not ready
     * yet; a Branch whose format is null means the stream is absent and gets no muxer track.
     */
    private static class Branch {
        MediaFormat format;
        Supplier<ByteBufferSampleLink> node;
    }

    private final HandlerThread compositionThread;
    private final HandlerThread encoderThread;
    private final Context context;
    private final DefaultMediaPipeline pipeline;
    private final VideoExportStatisticsCollector statisticsCollector;
    private final EncoderFactory encoderFactory;
    private final GraphicsDevice graphicsDevice;
    private final DefaultProject project;
    private final TixelDocument document;
    private final ExternalRenderer externalRenderer;
    /**
     * Resolved in start() before the pipeline starts; buildGraph and the branch builders then read
     * them on the composition thread.
     */
    private VideoTrack videoTrack;
    private AudioTrack audioTrack;
    private final SceneFactory sceneFactory;
    /**
     * Kept so onNodeProgress can recognise the muxer by identity and report its progress as source
     * 0.
     */
    private Supplier<DefaultMediaMuxer> muxerNode;
    private DefaultDataLocator dataLocator;
    private OnEventCallback<CompositionExporter, String> completeCallback;
    private OnEventCallback<CompositionExporter, Throwable> errorCallback;
    /**
     * Set by notifyError; finishExport turns a non-null value into error code -5 and suppresses
     * the completion callback.
     */
    private Throwable error;
    private OnProgressCallback<CompositionExporter> progressCallback;
    /**
     * Taken from the document; used for export statistics, the raw video encoder format and the
     * compositor size.
     */
    private int width;
    private int height;
    /**
     * Bound to the looper of the constructing thread, so the constructor must run on a thread that
     * has a Looper; all user callbacks are delivered through it.
     */
    private final Handler callbackHandler;
    private final Handler compositionHandler;
    /**
     * Export length in seconds, never below 1 once setDuration has run; starts at 1 before the
     * graph reports the real value.
     */
    private float duration;
    /**
     * Set by cancel(); finishExport maps it to error code -4 unless an error was also recorded.
     */
    private boolean canceled;
    /**
     * Bit 0 selects whether video encoding runs on the separate encoder thread.
     */
    private final int options;
    /**
     * -1 until setQuality stores another value; passed to ProjectCompat.findAudioTrack in start()
     * and to the VideoCompositor when it is created.
     */
    private int audioTrackIndex = -1;

    /**
     * Starts both worker threads immediately; release() is the only place that quits them, so each
     * exporter must eventually reach finishExport. The pipeline runs on the composition looper,
     * and buildGraph is registered as its graph client, so graph building happens on that thread.
     */
    public DefaultCompositionExporter(Context context, GraphicsDevice graphicsDevice, DefaultProject project, SceneFactory sceneFactory, VideoExportStatisticsCollector statisticsCollector, EncoderFactory encoderFactory, int options, ExternalRenderer externalRenderer) {
        this.callbackHandler = new Handler(this);
        // Starting at 1 matches the lower bound that setDuration enforces.
        this.duration = 1;
        this.statisticsCollector = statisticsCollector;

        this.graphicsDevice = graphicsDevice;
        this.document = project.getDocument();
        this.project = project;
        this.externalRenderer = externalRenderer;
        this.sceneFactory = sceneFactory;
        this.context = context;

        this.width = this.document.getWidth();
        this.height = this.document.getHeight();
        project.getVideoEncodeQuality();
        this.encoderFactory = encoderFactory;
        this.options = options;

        // The encoder thread is started whatever the options are; buildGraph hands its looper to
        // the video encoder only when bit 0 of options is set.
        this.compositionThread = new HandlerThread("Compz");
        this.compositionThread.start();
        Looper compositionThreadLooper = compositionThread.getLooper();
        this.compositionHandler = new Handler(compositionThreadLooper, this);
        this.encoderThread = new HandlerThread("Compz/Encoder");
        this.encoderThread.start();

        this.pipeline = new DefaultMediaPipeline(compositionThreadLooper);
        pipeline.setPipelineClient(this);
        pipeline.setGraphClient(this::buildGraph);
    }


    /**
     * Runs on the composition thread via MSG_RELEASE. The pipeline is closed before the threads
     * quit because its nodes were created on these loopers.
     */
    private void release() {
        pipeline.close();
        ThreadCompat.quitThread(compositionThread);
        ThreadCompat.quitThread(encoderThread);
    }

    private void startPipeline() {
        pipeline.start();
    }

    private void stopPipeline() {
        pipeline.stop();
    }

    /**
     * Runs on the callback thread once the pipeline has stopped, or directly from failExport. An
     * error takes precedence: it gives -5 even after a cancel, a cancel alone gives -4, and a
     * clean run gives 0. Only the 0 case calls the completion callback with the output path.
     * setOutputFile must have been called before this runs, since dataLocator's string is reported
     * in every case.
     */
    private void finishExport() {
        Throwable error = this.error;
        int errorCode = error != null? -5: (canceled? -4: 0);
        statisticsCollector.onExportEnd(dataLocator.toString(), errorCode, error);
        if (!canceled && error == null) {
            if (completeCallback != null) {
                completeCallback.onEvent(this, dataLocator.toString());
            }
        }
        // Release is handed to the composition thread so the pipeline closes on its own looper,
        // after the callbacks above have run.
        compositionHandler.sendEmptyMessage(MSG_RELEASE);
    }

    @Override
    public void setEventCallback(OnEventCallback<CompositionExporter, String> callback) {
        this.completeCallback = callback;
    }

    @Override
    public void setErrorCallback(OnEventCallback<CompositionExporter, Throwable> callback) {
        errorCallback = callback;
    }

    @Override
    public void start() {
        statisticsCollector.onExportBegin(width, height);
        int audioTrackIndex = this.audioTrackIndex;
        this.audioTrack = ProjectCompat.findAudioTrack(project, audioTrackIndex);
        try {
            this.videoTrack = project.getSnapshotVideoTrack().blockingGet();
        }
        catch (Throwable throwable) {
            Log.error(TAG, "failed to create snapshot video track", throwable);
            callbackHandler.post(() -> failExport(throwable));
            return;
        }
        // Graph construction and all media work begin on the composition thread from here.
        compositionHandler.sendEmptyMessage(MSG_START);
    }

    /**
     * Floats travel in arg1 as raw int bits from Float.floatToIntBits and are restored with
     * Float.intBitsToFloat. For progress messages, arg2 carries the source id: 0 for the muxer, 1
     * for the compositor.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START:
                startPipeline();
                break;
            case MSG_STOP:
                stopPipeline();
                break;
            case MSG_RELEASE:
                release();
                break;
            case MSG_FINISH:
                finishExport();
                break;
            case MSG_PROGRESS:
                dispatchProgress(msg.arg2, Float.intBitsToFloat(msg.arg1));
                break;
            case MSG_SET_DURATION:
                setDuration(Float.intBitsToFloat(msg.arg1));
                break;
            case MSG_ERROR:
                notifyError((MediaPipelineException) msg.obj);
                break;
        }
        // Returning false also lets the Handler's own handleMessage run; both handlers here are
        // plain Handler instances.
        return false;
    }

    @Override
    public void onError(MediaPipeline pipeline, MediaPipelineException exception) {
        // Called on a pipeline thread; the exception is forwarded so that notifyError and the
        // error callback run on the callback thread.
        callbackHandler.obtainMessage(MSG_ERROR, exception).sendToTarget();
    }

    @Override
    public void onNodeComplete(MediaPipeline pipeline, Supplier<?> node, int rc) {
        // The first node to complete stops the whole pipeline; when the pipeline then reports a
        // stopped state, onStateTransition schedules finishExport.
        pipeline.stop();
    }

    @Override
    public void onNodeProgress(MediaPipeline pipeline, Supplier<?> node, float progress) {
        // Only two sources report progress: the muxer, matched by identity, as source 0, and node
        // id 1 as source 1. Progress from any other node is dropped before it reaches the callback
        // thread.
        int sourceId = 0;
        if (node == muxerNode) {
            sourceId = 0;
        }
        // node 1 is the video compositor
        else if (1 == pipeline.getNodeID(node)) {
            sourceId = 1;
        }
        else {
            return;
        }
        // arg1 holds the float bits and arg2 the source id, which is the layout handleMessage
        // decodes for MSG_PROGRESS.
        callbackHandler.obtainMessage(MSG_PROGRESS, Float.floatToIntBits(progress), sourceId).sendToTarget();
    }

    @Override
    public void onStateTransition(MediaPipeline pipeline) {
        // Any transition into the stopped state, whether reached through onNodeComplete or through
        // cancel, posts the finish step to the callback thread.
        if (pipeline.isStopped()) {
            callbackHandler.sendEmptyMessage(MSG_FINISH);
        }
    }

    @Override
    public void setProgressCallback(OnProgressCallback<CompositionExporter> callback) {
        progressCallback = callback;
    }

    @Override
    public float getProgress() {
        return duration;
    }

    private void notifyError(Throwable throwable) {
        // The throwable is stored before the callback runs, so a later finishExport reports -5 and
        // skips the completion callback.
        error = throwable;
        if (this.errorCallback != null) {
            errorCallback.onEvent(this, throwable);
        }
    }

    @Override
    public void setOutputFile(@NonNull File file) {
        // Needed before the export finishes, because both finishExport and the muxer created in
        // buildGraph use this locator.
        dataLocator = new DefaultDataLocator(file);
    }

    @Override
    public void setQuality(int audioTrackIndex) {
        // Stores the value as the audio track index. It takes effect only if called before
        // start(), which reads it to pick the audio track; the compositor also receives it when it
        // is created.
        this.audioTrackIndex = audioTrackIndex;
    }

    @Override
    public void cancel() {
        // The flag is set before the stop request is queued, so finishExport can report -4 once
        // the stopped pipeline reaches it.
        this.canceled = true;
        compositionHandler.sendEmptyMessage(MSG_STOP);
    }

    /**
     * Used when start() cannot obtain the video snapshot. The error is recorded first so that
     * finishExport reports -5 and skips the completion callback.
     */
    private void failExport(Throwable error) {
        notifyError(error);
        finishExport();
    }

    private void setDuration(float duration) {
        // Clamps to at least one second: a 0.4 s clip and a duration reported as 0 both become 1.
        this.duration = Math.max(duration, 1);
    }

    private void dispatchProgress(int sourceId, float progress) {
        // Logs progress against the duration so far, which stays at 1 until buildGraph has sent
        // the real value.
        Log.debugFormatted(TAG, "exporter progress: %.2f/%.2f", progress, this.duration);
        if (progressCallback != null) {
            progressCallback.onProgress(this, sourceId, progress);
        }
    }

    /**
     * Asks the encoder factory for an encoder matching a raw, surface-input format of the document
     * size, with full colour range and an ff-colorspace hint. The type the factory returns decides
     * the node: a MediaCodecContext becomes a DefaultVideoEncoder, and anything else is cast to
     * VideoEncoderContext for an FFVideoEncoder. The factory must therefore return one of those
     * two types, or the cast fails when the node is created. Both variants are registered under id
     * 5, which addVideoBranch later inspects with instanceof.
     */
    private Supplier<? extends MediaNode> addVideoEncoder(MediaGraph graph, Looper videoLooper) throws Throwable {
        MediaFormat desiredFormat = MediaFormat.createVideoFormat("video/raw", width, height);
        desiredFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        desiredFormat.setInteger(MediaFormat.KEY_COLOR_RANGE, MediaFormat.COLOR_RANGE_FULL);
        desiredFormat.setString("ff-colorspace", "bt470bg");
        Object encoder = encoderFactory.createEncoder(desiredFormat);

        if (encoder instanceof MediaCodecContext) {
            return graph.addNode(5, "VideoE/MC", (host) -> {
                return new DefaultVideoEncoder(host, videoLooper, (MediaCodecContext)encoder);
            });
        }
        else {
            return graph.addNode(5, "VideoE/FF", (host) -> {
                return new FFVideoEncoder(host, videoLooper, (VideoEncoderContext)encoder, 16);
            });
        }
    }

    /**
     * Runs as the pipeline's graph client on the composition thread. Each node is looked up by its
     * numeric id before it is created, so a pass that stops early on an unready surface or format
     * can be repeated and continues with the nodes already built. Node ids: 40 video demuxer,
     * 41-42 video decode, 3 texture queue, 1 compositor, 5-7 video encode, 10-12 and 20-22 the two
     * audio decode paths, 30-36 audio exchange, mixing and encoding, 0 muxer. The method always
     * returns 0; whether the muxer got built shows readiness.
     */
    private int buildGraph(MediaPipeline pipeline, MediaGraph graph) throws Throwable {
        Supplier<DefaultMediaExtractor> videoDemuxer = graph.findNode(40);

        final int retval = 0;

        final Looper compositionLooper = compositionThread.getLooper();
        // Bit 0 of options moves the video encoder to the encoder thread: options 1 or 3 use that
        // thread, while 0 or 2 keep encoding on the composition thread.
        final Looper encoderLooper = (options & 1) > 0? encoderThread.getLooper(): compositionLooper;

        // The data source is set only when the demuxer is first created; the track scan below
        // reads the streams it exposes.
        if (videoDemuxer == null) {
            videoDemuxer = graph.addNode(40, "VideoDemuxer", (host) -> {
                return new DefaultMediaExtractor(host, compositionLooper);
            });
            videoDemuxer.get().setDataSource(videoTrack.getPath());
        }

        DefaultMediaExtractor demuxer = videoDemuxer.get();
        MediaFormat videoDemuxerFormat = null;
        MediaFormat audioDemuxerFormat = null;
        int videoStream = -1;
        int audioStream = -1;

        // Walks source ports until the demuxer reports none. The first video stream and the first
        // audio stream are used; later ones of the same kind are logged and skipped, and streams
        // of any other type are ignored without a log.
        for (int sourceIndex = 0; (null != demuxer.getSourcePort(sourceIndex)); ++sourceIndex) {
            MediaFormat mediaFormat = demuxer.getTrackFormat(sourceIndex);
            String mimeType = mediaFormat.getString(MediaFormat.KEY_MIME);
            if (MediaFormatSupport.isVideo(mimeType)) {
                if (videoDemuxerFormat == null) {
                    videoDemuxerFormat = mediaFormat;
                    videoStream = sourceIndex;
                } else {
                    Log.warnFormatted(TAG, "video stream ignored: index=%d %s", sourceIndex, mimeType);
                }
            } else if (MediaFormatSupport.isAudio(mimeType)) {
                if (audioDemuxerFormat == null) {
                    audioDemuxerFormat = mediaFormat;
                    audioStream = sourceIndex;
                } else {
                    Log.warnFormatted(TAG, "audio stream ignored: index=%d %s", sourceIndex, mimeType);
                }
            }
        }

        // @note 使用视频时间线重复填充音频
        long globalDuration = MediaFormatSupport.getDuration(videoDemuxerFormat, 0);

        // Both branches are built on every pass even when the video branch is not ready, so audio
        // nodes are created in the same pass.
        Branch videoBranch = addVideoBranch(graph, videoDemuxer, videoStream, videoDemuxerFormat, compositionLooper, encoderLooper);
        Branch audioBranch = addAudioBranch(graph, audioStream, audioDemuxerFormat, globalDuration, compositionLooper);

        // A null branch means a surface or format is not ready. The muxer is not created until
        // both branches are ready, so its tracks are added only once the encoded formats are
        // known.
        if (videoBranch == null || audioBranch == null) {
            // already reported
            return retval;
        }

        // Tracks are added and connected only when the muxer is first created. A branch with a
        // null format, meaning no video stream or no audio at all, gets no track. The video track,
        // when present, is also the track the muxer measures progress on.
        this.muxerNode = graph.findNode(0);
        if (null == muxerNode) {
            muxerNode = graph.addNode(0, "Muxer", (host) -> {
                DefaultMediaMuxer muxer = new DefaultMediaMuxer(host, compositionLooper, dataLocator);
                muxer.setTracker(statisticsCollector.getMediaMuxerTracker());
                return muxer;
            });

            if (videoBranch.format != null) {
                int muxerVideoTrack = muxerNode.get().addTrack(videoBranch.format);
                graph.connect(videoBranch.node, 0, this.muxerNode, muxerVideoTrack);
                muxerNode.get().setProgressTrack(muxerVideoTrack);
            }

            if (audioBranch.format != null) {
                int muxerAudioTrack = muxerNode.get().addTrack(audioBranch.format);
                graph.connect(audioBranch.node, 0, this.muxerNode, muxerAudioTrack);
            }
        }

        // globalDuration is in microseconds: a 15,000,000 µs video gives 15.0 s, which is sent as
        // float bits to the callback thread, where setDuration clamps it.
        float time = (float)(globalDuration) / 1000000.0f;
        callbackHandler.obtainMessage(MSG_SET_DURATION, Float.floatToIntBits(time), 0).sendToTarget();
        return 0;
    }

    /**
     * Builds demuxer → sample queue (41) → MediaCodec decoder (42) → DecoderTextureQueue (3) →
     * VideoCompositor (1) → encoder (5, fed directly or through SurfaceToImage 7) →
     * ByteBufferSampleLink (6). Returns an empty Branch when the file has no video stream and null
     * while a surface or the encoder output format is unavailable. Otherwise it returns the
     * encoder output format together with node 6 for the muxer.
     */
    private Branch addVideoBranch(
        MediaGraph graph, Supplier<DefaultMediaExtractor> videoDemuxer, int videoStream, MediaFormat videoDemuxerFormat,
        Looper compositionLooper, Looper encoderLooper) throws Throwable
    {
        if (videoStream < 0) {
            Log.error(TAG, "no video track");
            return new Branch();
        }

        Supplier<UseBufferSampleQueue> videoDecoderInput = graph.findNode(41);
        Supplier<MediaCodecDecoder> videoDecoder = graph.findNode(42);
        Supplier<DecoderTextureQueue> externalInput = graph.findNode(3);
        Supplier<VideoCompositor> compositor = graph.findNode(1);
        Supplier<? extends MediaNode> videoEncoder = graph.findNode(5);
        Supplier<ByteBufferSampleLink> videoEncoderOutput = graph.findNode(6);

        if (videoDecoderInput == null) {
            videoDecoderInput = graph.addNode(41, "VideoIn", (host) -> {
                return new UseBufferSampleQueue<>(host);
            });
            graph.connect(videoDemuxer, videoStream, videoDecoderInput, 0);
        }

        if (externalInput == null) {
            externalInput = graph.addNode(3, "VideoDOut", (host) -> {
                return new DecoderTextureQueue(host, graphicsDevice.getQueue(0));
            });
        }

        // The decoder renders into this surface, so the surface must exist before the decoder is
        // configured; without it the pass stops and no decoder is created.
        Surface externalOutputSurface = externalInput.get().getSurface();
        if (null == externalOutputSurface) {
            Log.debug(TAG, "decoder output surface not ready");
            return null;
        }

        if (videoDecoder == null) {
            Surface surface = externalOutputSurface;
            String mimeType = videoDemuxerFormat.getString(MediaFormat.KEY_MIME);
            // The codec is configured with the demuxer's own track format and the texture queue's
            // surface, so decoded frames go to that surface rather than to output buffers.
            MediaCodec decoder = MediaCodec.createDecoderByType(mimeType);
            decoder.configure(videoDemuxerFormat,  surface, null, 0);
            MediaCodecContext context = new MediaCodecContext(decoder, videoDemuxerFormat);

            videoDecoder = graph.addNode(42, "VideoD", (host) -> {
                return new MediaCodecDecoder(host, compositionLooper, context, true);
            });

            graph.connect(videoDecoderInput, 0, videoDecoder, 0);
            graph.connect(videoDecoder, 0, externalInput, 0);
        }

        if (videoEncoder == null) {
            videoEncoder = addVideoEncoder(graph, encoderLooper);
        }

        // The output link is connected to whichever encoder variant is registered under id 5.
        if (videoEncoderOutput == null) {
            videoEncoderOutput = graph.addNode(6, "VideoEOut", (host) -> {
                return new ByteBufferSampleLink(host);
            });
            final Supplier<ByteBufferSampleLink> finalVideoEncoderOutput = videoEncoderOutput;
            graph.connect(videoEncoder, 0, finalVideoEncoderOutput, 0);
        }

        MediaFormat videoEncoderFormat;
        MediaFormat videoCompositorFormat;
        Surface compositorSurface = null;
        Supplier<SurfaceToImage> surfaceInput;

        // A MediaCodec encoder exposes an input surface that the compositor draws into directly.
        // The FF encoder has none, so a SurfaceToImage node (7) supplies the surface and feeds the
        // encoder.
        if (videoEncoder.get() instanceof DefaultVideoEncoder) {
            MediaCodecNode encoder = (DefaultVideoEncoder)videoEncoder.get();
            compositorSurface = encoder.getSurface();
            videoEncoderFormat = encoder.getOutputFormat();
            videoCompositorFormat = encoder.getFormat();
            surfaceInput = null;
        }
        else {
            FFVideoEncoder encoder = (FFVideoEncoder)videoEncoder.get();
            // doStart's result becomes the branch format given to the muxer; doCreate's result
            // configures SurfaceToImage and sets the compositor's pixel format.
            videoEncoderFormat = encoder.doStart();
            videoCompositorFormat = encoder.doCreate();

            surfaceInput = graph.findNode(7);
            if (surfaceInput == null) {
                surfaceInput = graph.addNode(7, "VideoE/In", (host) -> {
                    return new SurfaceToImage(host);
                });
                surfaceInput.get().configureFromFormat(videoCompositorFormat, 1);
                graph.connect(surfaceInput, 0, videoEncoder, 0);
            }

            compositorSurface = surfaceInput.get().getSurface();
        }

        if (compositorSurface == null) {
            Log.debug(TAG, "video compositor output surface not ready");
            return null;
        }

        // The compositor is created only after its output surface exists, because it receives that
        // surface here and is not revisited on later passes.
        if (compositor == null) {
            DefaultCommandQueue compositorQueue = graphicsDevice.getQueue(0);

            compositor = graph.addNode(1, "VideoComp", (host) -> {
                return new VideoCompositor(host, compositorQueue, context, project, sceneFactory, statisticsCollector, externalRenderer, audioTrackIndex);
            });

            // Falls back to -1 when the format has no ff-pixel-format entry.
            int compositorFormat = MediaFormatSupport.getInteger(videoCompositorFormat, "ff-pixel-format", -1);
            VideoCompositor node = compositor.get();
            node.setSize(width, height);
            node.setSurface(compositorSurface);
            node.setPixelFormat(compositorFormat);

            graph.connect(externalInput, 0, compositor, 0);

            if (surfaceInput != null) {
                graph.connect(compositor, 0, surfaceInput, 0);
            }
            else {
                graph.connect(compositor, 0, videoEncoder, 0);
            }
        }

        // If the encoder has not reported its output format yet, the pass returns null after the
        // compositor is wired; a later pass finds every node by id and only has to build the
        // Branch.
        if (videoEncoderFormat == null) {
            Log.debug(TAG, "video encoder output format not ready");
            return null;
        }

        Branch branch = new Branch();
        branch.format = videoEncoderFormat;
        branch.node = videoEncoderOutput;
        return branch;
    }

    /**
     * Builds up to two decode paths. One comes from the video file's audio stream (nodes 10-12),
     * unless the file has none or the video track is muted; the other comes from the separate
     * audio track (nodes 20-22), unless there is none or it is muted. No decoder gives an empty
     * Branch, one decoder goes through addAudioExchange, and two go through addAudioMixer; every
     * path ends in the encoder (35) and its output link (36). Returns null while a decoder or
     * encoder format is not ready.
     */
    private Branch addAudioBranch(
        MediaGraph graph, int audioStream, MediaFormat audioDemuxerFormat, long globalDuration,
        Looper compositionLooper) throws Throwable
    {
        ///////////////////////////////////////////////////////////////////////////
        // first audio branch, maybe video track
        ///////////////////////////////////////////////////////////////////////////
        float videoVolume;
        Supplier<MediaCodecDecoder> videoAudioDecoder = graph.findNode(12);
        // A separate extractor node (10) opens the same video file, so the audio path does not
        // share node 40 with the video path.
        if (audioStream >= 0 && !videoTrack.isMute()) {
            final Supplier<DefaultMediaExtractor> aDemuxer0 = graph.findNode(10);
            final Supplier<UseBufferSampleQueue> aDecoderInput0 = graph.findNode(11);

            Supplier<DefaultMediaExtractor> audioDemuxer0 = aDemuxer0;
            if (audioDemuxer0 == null) {
                audioDemuxer0 = graph.addNode(10, "AudioDemuxer0", (host) -> {
                    return new DefaultMediaExtractor(host, compositionLooper);
                });
                audioDemuxer0.get().setDataSource(videoTrack.getPath());
            }

            ///////////////////////////////////////////////////////////////////////

            Supplier<UseBufferSampleQueue> audioDecoderInput0 = aDecoderInput0;
            if (audioDecoderInput0 == null) {
                audioDecoderInput0 = graph.addNode(11, "AudioIn0", (host) -> {
                    return new UseBufferSampleQueue<>(host);
                });
                graph.connect(audioDemuxer0, audioStream, audioDecoderInput0, 0);
            }

            ///////////////////////////////////////////////////////////////////////
            Supplier<MediaCodecDecoder> audioDecoder0 = videoAudioDecoder;
            if (audioDecoder0 == null) {
                String mimeType = audioDemuxerFormat.getString(MediaFormat.KEY_MIME);
                MediaCodec decoder = MediaCodec.createDecoderByType(mimeType);
                // Audio decoders get no surface, so decoded samples stay in output buffers.
                decoder.configure(audioDemuxerFormat, null, null, 0);
                MediaCodecContext context = new MediaCodecContext(decoder, audioDemuxerFormat);

                audioDecoder0 = graph.addNode(12, "AudioD0", (host) -> {
                    return new MediaCodecDecoder(host, compositionLooper, context, false);
                });

                graph.connect(audioDecoderInput0, 0, audioDecoder0, 0);
            }

            videoAudioDecoder = audioDecoder0;
            // The track volume is kept for the mixer; a muted or absent path falls back to 1.0.
            videoVolume = videoTrack.getVolume();
        } else {
            videoVolume = 1.0f;
        }

        ///////////////////////////////////////////////////////////////////////////
        // second audio branch, maybe audio track
        ///////////////////////////////////////////////////////////////////////////
        float audioTrackVolume;
        Supplier<MediaCodecDecoder> audioTrackAudioDecoder = graph.findNode(22);
        if (audioTrack != null && !audioTrack.isMute()) {
            final Supplier<DefaultMediaExtractor> aDemuxer1 = graph.findNode(20);
            final Supplier<UseBufferSampleQueue> aDecoderInput1 = graph.findNode(21);
            final String path = audioTrack.getPath();

            Supplier<DefaultMediaExtractor> audioDemuxer1 = aDemuxer1;
            if (audioDemuxer1 == null) {
                audioDemuxer1 = graph.addNode(20, "AudioDemuxer1", (host) -> {
                    return new DefaultMediaExtractor(host, compositionLooper);
                });

                audioDemuxer1.get().setDataSource(path);
                TimeEdit timeEdit = audioTrack.getTimeEdit();
                // Time editing is attached only when the demuxer is first created. A range edit
                // with start before end repeats that slice up to globalDuration; for example,
                // 2.0-5.5 s becomes 2,000,000-5,500,000 µs. A range with start at or after end
                // sets no editor. Any other edit repeats the file from the track's start time, so
                // 1.5 s becomes pts 1,500,000.
                if (timeEdit instanceof TimeRangeTimeEdit) {
                    TimeRangeTimeEdit range = (TimeRangeTimeEdit)timeEdit;
                    if (range.getRangeStart() < range.getRangeEnd()) {
                        long start = (long)(range.getRangeStart() * 1000000.0f);
                        long end = (long)(range.getRangeEnd() * 1000000.0f);

                        AudioRangeRepeater.Builder builder = new AudioRangeRepeater.Builder();
                        builder.setLimit(globalDuration);
                        builder.setAbsoluteTime(false);
                        builder.setRange(start, end);

                        AudioRangeRepeater limiter = builder.build();
                        audioDemuxer1.get().setTimeEditor(limiter);
                    }
                } else {
                    long pts = (long)(audioTrack.getStartTime() * 1000000.0f);
                    AudioRepeater repeater = new AudioRepeater(pts, globalDuration);
                    audioDemuxer1.get().setTimeEditor(repeater);
                }
            }

            // Only the first audio stream of the audio file is used, and extra ones are logged.
            // This scan runs on every pass, even when the demuxer came from an earlier pass.
            MediaFormat audioDemuxerFormat1 = null;
            int audioStream1 = -1;
            int streamIndex = 0;
            for (;;++streamIndex) {
                DefaultMediaExtractor demuxer1 = audioDemuxer1.get();
                if (null == demuxer1.getSourcePort(streamIndex)) {
                    break;
                }

                MediaFormat mediaFormat = demuxer1.getTrackFormat(streamIndex);
                String mimeType = mediaFormat.getString(MediaFormat.KEY_MIME);
                if (MediaFormatSupport.isAudio(mimeType)) {
                    if (audioDemuxerFormat1 == null) {
                        audioDemuxerFormat1 = mediaFormat;
                        audioStream1 = streamIndex;
                    } else {
                        Log.warnFormatted(TAG, "audio stream ignored: index=%d %s", streamIndex, mimeType);
                    }
                }
            }

            Supplier<UseBufferSampleQueue> audioDecoderInput1 = aDecoderInput1;
            if (audioDecoderInput1 == null) {
                audioDecoderInput1 = graph.addNode(21, "AudioIn1", (host) -> {
                    return new UseBufferSampleQueue<>(host);
                });
                graph.connect(audioDemuxer1, audioStream1, audioDecoderInput1, 0);
            }

            ///////////////////////////////////////////////////////////////////////

            Supplier<MediaCodecDecoder> audioDecoder1 = audioTrackAudioDecoder;
            if (audioDecoder1 == null) {
                String mimeType = audioDemuxerFormat1.getString(MediaFormat.KEY_MIME);
                MediaCodec decoder = MediaCodec.createDecoderByType(mimeType);
                decoder.configure(audioDemuxerFormat1, null, null, 0);
                MediaCodecContext context = new MediaCodecContext(decoder, audioDemuxerFormat1);

                audioDecoder1 = graph.addNode(22, "AudioD1", (host) -> {
                    return new MediaCodecDecoder(host, compositionLooper, context, false);
                });

                graph.connect(audioDecoderInput1, 0, audioDecoder1, 0);
            }

            audioTrackAudioDecoder = audioDecoder1;
            audioTrackVolume = audioTrack.getVolume();
        } else {
            audioTrackVolume = 1.0f;
        }

        ///////////////////////////////////////////////////////////////////////////
        if (videoAudioDecoder == null && audioTrackAudioDecoder == null) {
            // no audio stream
            Branch branch = new Branch();
            // Its null format tells buildGraph to create the muxer without an audio track.
            return branch;
        }

        Supplier<DefaultAudioEncoder> audioTrackEncoder;
        // With exactly one decoder, its samples pass through an AudioSampleExchange; with both,
        // they are mixed through an FFmpeg filter graph.
        if (videoAudioDecoder == null || audioTrackAudioDecoder == null) {
            Supplier<MediaCodecDecoder> sampleSource = videoAudioDecoder != null? videoAudioDecoder: audioTrackAudioDecoder;
            audioTrackEncoder = addAudioExchange(graph, compositionLooper, sampleSource);
        }
        else {
            audioTrackEncoder = addAudioMixer(graph, compositionLooper, videoAudioDecoder, audioTrackAudioDecoder, videoVolume, audioTrackVolume);
        }

        if (audioTrackEncoder == null) {
            // decoder not ready
            return null;
        }

        // The output link is created once and connected to whichever encoder is registered under
        // id 35.
        Supplier<ByteBufferSampleLink> audioEncoderOutput = graph.findNode(36);

        if (audioEncoderOutput == null) {
            audioEncoderOutput = graph.addNode(36, "AudioEOut", (host) -> {
                return new ByteBufferSampleLink(host);
            });
            final Supplier<ByteBufferSampleLink> finalAudioEncoderOutput = audioEncoderOutput;
            graph.connect(audioTrackEncoder, 0, finalAudioEncoderOutput, 0);
        }

        // Null until the encoder has produced its output format; the pass then returns null and
        // buildGraph skips the muxer.
        MediaFormat audioEncoderFormat = audioTrackEncoder.get().getOutputFormat();

        if (audioEncoderFormat == null) {
            // encoder output format not ready
            Log.debug(TAG, "audio encoder output format not ready");
            return null;
        }

        Branch branch = new Branch();
        branch.format = audioEncoderFormat;
        branch.node = audioEncoderOutput;
        return branch;
    }

    /**
     * Connects the single decoder to an AudioSampleExchange (30) and then to the encoder, which is
     * asked for the decoder's own sample rate and channel count; a 44,100 Hz stereo decoder yields
     * an audio/raw 44100/2 request. Returns null until the decoder reports its output format, and
     * the exchange node is kept so the next pass resumes from it.
     */
    private Supplier<DefaultAudioEncoder> addAudioExchange(MediaGraph graph, Looper compositionLooper, Supplier<MediaCodecDecoder> source) throws Throwable {
        Supplier<AudioSampleExchange> exchange = graph.findNode(30);

        if (exchange == null) {
            exchange = graph.addNode(30, "AudioExchange", (host) -> {
                return new AudioSampleExchange(host, compositionLooper);
            });
            graph.connect(source, 0, exchange, 0);
        }

        MediaFormat sourceFormat = source.get().getOutputFormat();

        if (sourceFormat == null) {
            // not ready
            Log.debug(TAG, "audio decoder not ready");
            return null;
        }

        // Configuration is skipped once graph.isSourceConnected reports port 0 of the exchange as
        // connected.
        if (!graph.isSourceConnected(exchange, 0)) {
            exchange.get().configure(sourceFormat);
        }

        int audioSampleRate = sourceFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int audioChannels  = sourceFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        return addAudioEncoder(graph, compositionLooper, exchange, audioSampleRate, audioChannels);
    }

    /**
     * Routes each decoder through its own ByteBufferSampleLink (31, 32) into an FFmpeg filter
     * graph (33), whose output goes through a queue (34) to the encoder (35). The encoder is
     * created first with a sample rate and channel count of 0, leaving the choice to the encoder
     * factory; the filter graph then converts the mix to the encoder's reported input format. The
     * links are created before the readiness checks, so a pass that returns null for a missing
     * decoder format keeps them.
     */
    private Supplier<DefaultAudioEncoder> addAudioMixer(MediaGraph graph, Looper compositionLooper, Supplier<MediaCodecDecoder> decoder0, Supplier<MediaCodecDecoder> decoder1, float volume0, float volume1) throws Throwable {
        Supplier<ByteBufferSampleLink> videoAudioDecoderOutput = graph.findNode(31);
        if (videoAudioDecoderOutput == null) {
            videoAudioDecoderOutput = graph.addNode(31, "AudioDOut0", (host) -> {
                return new ByteBufferSampleLink(host);
            });
            graph.connect(decoder0, 0, videoAudioDecoderOutput, 0);
        }

        Supplier<ByteBufferSampleLink> audioTrackAudioDecoderOutput = graph.findNode(32);
        if (audioTrackAudioDecoderOutput == null) {
            audioTrackAudioDecoderOutput = graph.addNode(32, "AudioDOut1", (host) -> {
                return new ByteBufferSampleLink(host);
            });
            graph.connect(decoder1, 0, audioTrackAudioDecoderOutput, 0);
        }

        MediaFormat sourceFormat0 = decoder0.get().getOutputFormat();

        if (sourceFormat0 == null) {
            // not ready
            Log.debug(TAG, "audio decoder 0 not ready");
            return null;
        }

        MediaFormat sourceFormat1 = decoder1.get().getOutputFormat();

        if (sourceFormat1 == null) {
            // not ready
            Log.debug(TAG, "audio decoder 1 not ready");
            return null;
        }

        Supplier<UseBufferSampleQueue> audioEncoderInput = graph.findNode(34);

        if (audioEncoderInput == null) {
            audioEncoderInput = graph.addNode(34, "AudioEIn", (host) -> {
                return new UseBufferSampleQueue<>(host);
            });
        }

        // The actual rate and channel count are read back from getFormat() below and drive the
        // aformat filter.
        Supplier<DefaultAudioEncoder> audioTrackEncoder = addAudioEncoder(graph, compositionLooper, audioEncoderInput, 0, 0);
        MediaFormat audioEncoderInputFormat = audioTrackEncoder.get().getFormat();

        Supplier<FilterGraphRunner> audioMixer = graph.findNode(33);

        if (audioMixer == null) {
            // The graph string is built from both decoders' output formats, so the mixer can only
            // be created after both have reported them.
            AVFilterGraphBuilder builder = new AVFilterGraphBuilder();
            AudioBufferSource bufferSource0 = addBufferSource(builder, sourceFormat0);
            AudioBufferSource bufferSource1 = addBufferSource(builder, sourceFormat1);
            AudioMix mix = builder.createAmix(AudioMix.DEFAULT_DURATION);
            AudioOutputFormat aformat = builder.createAformat(
                audioEncoderInputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE), // sampleRate
                1,
                AVSupport.toChannelLayout(audioEncoderInputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT))); // channelLayout
            AudioBufferSink bufferSink = builder.createAbufferSink();

            // Only the relative level is kept. With volume0 0.5 and volume1 1.0, a 0.5 volume
            // filter goes on source 0. With 1.0 and 0.25 the sources are swapped, and 0.25 applies
            // to the audio-track source. Equal volumes, such as 0.3 and 0.3, add no volume filter
            // at all.
            if (volume0 != volume1) {
                // attenuate the quieter source relative to the louder one
                float ratio;

                if (volume0 > volume1) {
                    ratio = volume1 / volume0;
                    AudioBufferSource swap = bufferSource1;
                    bufferSource1 = bufferSource0;
                    bufferSource0 = swap;
                } else {
                    ratio = volume0 / volume1;
                }

                AudioVolume volume = builder.createVolume(ratio);
                builder.link(bufferSource0, volume);
                builder.link(volume, mix);
                builder.link(bufferSource1, mix);
            } else {
                builder.link(bufferSource0, mix);
                builder.link(bufferSource1, mix);
            }

            builder.link(mix, aformat);
            builder.link(aformat, bufferSink);

            String filterGraph = builder.buildGraphString();

            Log.verbose(TAG, "audio mixer graph:");
            Log.verbose(TAG, filterGraph);

            audioMixer = graph.addNode(33, "AudioMixer", (host) -> {
                return new FilterGraphRunner(host, compositionLooper, filterGraph);
            });

            audioMixer.get().configureInput(0, audioEncoderInputFormat, 1024);
            audioMixer.get().initPorts();
            // Port 0 of the mixer takes the video file's audio and port 1 the audio track.
            graph.connect(videoAudioDecoderOutput, 0, audioMixer, 0);
            graph.connect(audioTrackAudioDecoderOutput, 0, audioMixer, 1);
            graph.connect(audioMixer, 0, audioEncoderInput, 0);
        }

        return audioTrackEncoder;
    }

    /**
     * Creates the encoder (35) only once and connects it to the given input at that time; on later
     * passes the existing node is returned and the input and format arguments are ignored. The
     * factory result is cast to MediaCodecContext, so for audio the factory must return that type.
     * The unchecked cast back to DefaultAudioEncoder relies on id 35 only ever holding that node.
     */
    private Supplier<DefaultAudioEncoder> addAudioEncoder(MediaGraph graph, Looper compositionLooper, Supplier<? extends MediaNode> input, int sampleRate, int channels) throws Throwable {
        Supplier<? extends MediaNode> audioTrackEncoder = graph.findNode(35);

        if (audioTrackEncoder == null) {
            MediaFormat desiredFormat = MediaFormat.createAudioFormat("audio/raw", sampleRate, channels);
            MediaCodecContext audioEncoderContext = (MediaCodecContext)encoderFactory.createEncoder(desiredFormat);

            audioTrackEncoder = graph.addNode(35, "AudioE", (host) -> {
                return new DefaultAudioEncoder(host, compositionLooper, audioEncoderContext);
            });

            graph.connect(input, 0, audioTrackEncoder, 0);
        }

        return (Supplier<DefaultAudioEncoder>)audioTrackEncoder;
    }

    /**
     * Describes one decoder's output to the filter graph: its sample rate, a channel layout
     * derived from the channel count, and the channel count itself.
     */
    private static AudioBufferSource addBufferSource(AVFilterGraphBuilder builder, MediaFormat format) {
        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int nbAudioChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

        return builder.createAbufferSource(sampleRate, 1, AVSupport.toChannelLayout(nbAudioChannels), nbAudioChannels);
    }
}
