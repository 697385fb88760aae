/*
 * Transcodes one media source into one output file by building a node graph on a
 * DefaultMediaPipeline that runs on a private worker thread. Setters store the source, output,
 * trim range, crop and output size; start() then posts a message, and the pipeline calls
 * buildGraph to add and connect nodes. Video runs demuxer, decoder, texture queue, scaler and
 * encoder into the muxer, while audio is copied in its coded form through a second extractor and a
 * sample queue. Pipeline events come back through the MediaPipelineClient methods and are reposted
 * to the caller's handler as error, completion and progress callbacks.
 */
package com.taobao.taopai.media;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.math.MathUtils;
import android.view.Surface;

import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.ff.VideoEncoderContext;
import com.taobao.taopai.mediafw.MediaGraph;
import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaPipeline;
import com.taobao.taopai.mediafw.MediaPipelineClient;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.taopai.mediafw.impl.AllocateByteBufferSampleQueue;
import com.taobao.taopai.mediafw.impl.ByteBufferSampleLink;
import com.taobao.taopai.mediafw.impl.CodedSampleTrimmer;
import com.taobao.taopai.mediafw.impl.DecoderTextureQueue;
import com.taobao.taopai.mediafw.impl.DefaultMediaExtractor;
import com.taobao.taopai.mediafw.impl.DefaultMediaMuxer;
import com.taobao.taopai.mediafw.impl.DefaultMediaPipeline;
import com.taobao.taopai.mediafw.impl.DefaultVideoEncoder;
import com.taobao.taopai.mediafw.impl.FFVideoEncoder;
import com.taobao.taopai.mediafw.impl.FrameTrimmer;
import com.taobao.taopai.mediafw.impl.MediaCodecDecoder;
import com.taobao.taopai.mediafw.impl.MediaCodecEncoder;
import com.taobao.taopai.mediafw.impl.MediaCodecNode;
import com.taobao.taopai.mediafw.impl.SurfaceToImage;
import com.taobao.taopai.mediafw.impl.UseBufferSampleQueue;
import com.taobao.taopai.mediafw.impl.VideoScaler;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.tracking.MediaMuxerTracker;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.android.media.DefaultDataLocator;
import com.taobao.taopai.media.MediaFormatSupport;
import com.taobao.tixel.api.function.Supplier;
import com.taobao.tixel.api.media.OnProgressCallback;

import java.io.Closeable;
import java.io.File;

/**
 * A file to file media transcoder
 */
public final class DefaultMediaTranscoder implements Closeable, MediaPipelineClient, Handler.Callback
{
    /**
     * Callback to be invoked when the media transcoding events occur.
     */
    public interface Callback {
        /**
         * Runs on the callback handler's thread, carrying the exception the pipeline reported.
         */
        void onError(DefaultMediaTranscoder transcoder, MediaPipelineException exception);

        /**
         * Runs on the callback handler's thread after a node completes and the pipeline has been
         * told to stop.
         */
        void onComplete(DefaultMediaTranscoder transcoder);
    }

    // node ids in the media graph
    private static final int NODE_DEMUXER = 0;
    private static final int NODE_AUDIO_DEMUXER = 1;
    private static final int NODE_VIDEO_DECODER_IN = 2;
    private static final int NODE_VIDEO_DECODER = 3;
    private static final int NODE_VIDEO_DECODER_OUT = 4;
    private static final int NODE_VIDEO_SCALER = 5;
    private static final int NODE_VIDEO_ENCODER = 6;
    private static final int NODE_VIDEO_ENCODER_OUT = 7;
    private static final int NODE_MUXER = 8;
    private static final int NODE_VIDEO_ENCODER_IN = 9;
    /**
     * Lies outside the 0 to 9 range used by the other node ids; every id passed to addNode must be
     * distinct.
     */
    private static final int NODE_AUDIO_QUEUE = 16;

    private final HandlerThread workerThread;

    private final Handler callbackHandler;

    /**
     * Dispatches the start, stop, pause and release messages to handleMessage on the worker
     * thread, whose looper the pipeline also uses.
     */
    private final Handler workerHandler;

    private final DefaultMediaPipeline pipeline;

    /**
     * Its looper drives the video encoder only when bit 0 of encoderFlags is set; otherwise the
     * thread sits idle until release.
     */
    private final HandlerThread encoderThread;

    private Callback callback;

    /**
     * Long.MIN_VALUE marks "no trim range"; hasTrimRange tests only the start, so endTimeUs is
     * used only once a start is set.
     */
    private long startTimeUs = Long.MIN_VALUE;
    private long endTimeUs = Long.MAX_VALUE;

    /**
     * Volatile because buildGraph writes it on the worker thread while reportProgress reads it on
     * the callback handler's thread.
     */
    private volatile long sourceDurationUs;

    private OnProgressCallback<? super DefaultMediaTranscoder> progressCallback;

    /**
     * An empty rect means no crop; right or bottom at 0 fall back to the source width or height in
     * configureScaler.
     */
    private final Rect cropRect = new Rect();

    private final AssetManager assetManager;

    /**
     * Zero in either dimension keeps the input size for that dimension.
     */
    private int outputWidth;
    private int outputHeight;

    private DefaultDataLocator outputLocator;

    private DefaultDataLocator sourceLocator;

    private MediaMuxerTracker muxerTracker;

    /**
     * Only bit 0 is read: it moves the video encoder onto encoderThread.
     */
    private final int encoderFlags;

    private final EncoderFactory encoderFactory;

    private final GraphicsDevice graphicsDevice;

    public DefaultMediaTranscoder(GraphicsDevice graphicsDevice, AssetManager assetManager, Handler callbackHandler,
        EncoderFactory encoderFactory, int encoderFlags)
    {
        this.graphicsDevice = graphicsDevice;

        this.callbackHandler = callbackHandler;

        this.assetManager = assetManager;

        // Each HandlerThread is started before its looper is requested, since
        // HandlerThread.getLooper returns null for a thread that is not alive.
        this.workerThread = new HandlerThread("MediaTX");
        this.workerThread.start();
        Looper looper = workerThread.getLooper();
        this.workerHandler = new Handler(looper, this);

        this.encoderThread = new HandlerThread("MediaTX/Encoder");
        this.encoderThread.start();

        // The pipeline shares the worker looper, so its callbacks and buildGraph run on the same
        // thread as handleMessage.
        this.pipeline = new DefaultMediaPipeline(looper);
        this.pipeline.setPipelineClient(this);
        this.pipeline.setGraphClient(this::buildGraph);

        this.encoderFactory = encoderFactory;
        this.encoderFlags = encoderFlags;
    }

    private void pausePipeline() {
        // Handles message 3 and only flushes pending nodes; the pipeline is not stopped.
        pipeline.flushPendingNodes();
    }

    private void releaseResources() {
        // Closes the pipeline while the worker looper still runs, then quits both threads, so no
        // later message on the worker is processed.
        pipeline.close();

        ThreadCompat.quitThread(this.workerThread);
        ThreadCompat.quitThread(this.encoderThread);
    }

    private void startPipeline() {
        pipeline.start();
    }

    private void stopPipeline() {
        pipeline.stop();
    }

    private boolean hasTrimRange() {
        // Trimming is on whenever a start other than Long.MIN_VALUE was set, whatever the end.
        return (Long.MIN_VALUE != startTimeUs);
    }

    /**
     * Sets the callback to be invoked when the media transcoding events occur.
     *
     * @param callback the callback
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Times in microseconds; they are read only when buildGraph creates the trimmers and the audio
     * offset, so later calls do not change nodes already built.
     */
    public void setTrimRange(long startTimeUs, long endTimeUs) {
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
    }

    @Override
    public void onStateTransition(MediaPipeline pipeline) {
    }

    @Override
    public void close() {
        // Release runs on the worker thread, in order after any start or pause messages already
        // queued.
        workerHandler.sendEmptyMessage(4);

        // this will wait for quitThread(workerThread) to finish;
        try {
            // Waits at most one second for releaseResources to quit the worker thread; an
            // interrupt ends the wait early and is ignored.
            workerThread.join(1000);
        } catch (InterruptedException ignore) {
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // Message codes: 1 starts, 2 stops, 3 pauses and 4 releases the pipeline.
        switch (message.what) {
        case 1:
            startPipeline();
            break;

        case 2:
            stopPipeline();
            break;

        case 3:
            pausePipeline();
            break;

        case 4:
            releaseResources();
            break;
        }
        // Returning false lets the Handler also call its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    public void pause() {
        // Asynchronous: the flush happens later on the worker thread.
        workerHandler.sendEmptyMessage(3);
    }

    @Override
    public void onError(MediaPipeline pipeline, MediaPipelineException exception) {
        // Reposts to the callback handler; the callback field is read there, when the runnable
        // runs.
        callbackHandler.post(() -> {
            if (null != callback) {
                callback.onError(this, exception);
            }
        });
    }

    @Override
    public void onNodeComplete(MediaPipeline pipeline, Supplier<?> node, int nodeId) {
        // Any node completing stops the whole pipeline before completion is reported.
        pipeline.stop();

        callbackHandler.post(() -> {
            if (null != callback) {
                callback.onComplete(this);
            }
        });
    }

    @Override
    public void onNodeProgress(MediaPipeline pipeline, Supplier<?> node, float progress) {
        // Only the muxer's progress is forwarded; progress from every other node is dropped.
        switch (pipeline.getNodeID(node)) {
        case NODE_MUXER:
            break;

        default:
            return;
        }

        callbackHandler.post(() -> reportProgress(progress));
    }

    public void start() {
        // Asynchronous: buildGraph and the pipeline start run later on the worker thread.
        workerHandler.sendEmptyMessage(1);
    }

    public void setOnProgressCallback(OnProgressCallback<? super DefaultMediaTranscoder> callback) {
        this.progressCallback = callback;
    }

    /**
     * The caller is responsible for ensuring the progress value is in time base.
     *
     * @param progress The progress value in time base.
     */
    private void reportProgress(float progress) {
        if (null != progressCallback) {
            // Converts the microsecond range to seconds. With no trim range set the source
            // duration is used; if it is unknown, progress is reported as 0. Example: range
            // 2,000,000 to 12,000,000 gives 10 s, so a progress of 5 s reports 0.5.
            long spanUs = hasTrimRange() ? endTimeUs - startTimeUs : sourceDurationUs;
            float duration = spanUs / 1000000.0f;
            progress = duration > 0 ? progress / duration : 0;
            progress = MathUtils.clamp(progress, 0, 1);
            progressCallback.onProgress(this, 0, progress);
        }
    }

    public void setMuxerTracker(MediaMuxerTracker tracker) {
        this.muxerTracker = tracker;
    }

    public void setOutputSize(int width, int height) {
        // Zero for a dimension keeps the input size, as resolved in addVideoEncoderNode.
        this.outputWidth = width;
        this.outputHeight = height;
    }

    public void setCropRect(int left, int top, int right, int bottom) {
        // Pixel edges in the source frame; right and bottom are exclusive, as with
        // android.graphics.Rect.
        this.cropRect.set(left, top, right, bottom);
    }

    public void setSourceUri(Context context, Uri source) {
        this.sourceLocator = new DefaultDataLocator(context, source);
    }

    public void setOutputFile(File destination) {
        this.outputLocator = new DefaultDataLocator(destination);
    }

    private Supplier<? extends MediaNode> addVideoEncoderNode(MediaGraph graph, Looper looper, MediaFormat outputFormat) throws Throwable {
        // The encoder size starts from the crop size, or the source video size if the crop is
        // empty in either dimension.
        int inputWidth = cropRect.width();
        int inputHeight = cropRect.height();

        if (0 == inputWidth || 0 == inputHeight) {
            inputWidth = MediaFormatSupport.getWidth(outputFormat);
            inputHeight = MediaFormatSupport.getHeight(outputFormat);
        }

        // Example: crop 0,0 to 1280,720 with output size 640 by 0 gives a 640 by 720 encoder
        // frame.
        int destinationWidth = outputWidth == 0 ? inputWidth : outputWidth;
        int destinationHeight = outputHeight == 0 ? inputHeight : outputHeight;

        MediaFormat format = MediaFormat.createVideoFormat("video/raw", destinationWidth, destinationHeight);
        format.setString("ff-colorspace", "bt470bg");

        // The factory picks the encoder: a MediaCodecContext gives a DefaultVideoEncoder, and any
        // other result must be a VideoEncoderContext, or the cast below throws.
        Object context = encoderFactory.createEncoder(format);
        if (context instanceof MediaCodecContext) {
            return graph.addNode(NODE_VIDEO_ENCODER, "VideoE", host -> {
                return new DefaultVideoEncoder(host, looper, (MediaCodecContext) context);
            });
        }
        else {
            return graph.addNode(NODE_VIDEO_ENCODER, "VideoE", host -> {
                return new FFVideoEncoder(host, looper, (VideoEncoderContext) context, 16);
            });
        }
    }

    private void configureScaler(VideoScaler scaler, MediaFormat inputFormat, MediaFormat outputFormat) {
        // Rotation comes from the source format and defaults to 0 degrees when absent.
        int degrees = MediaFormatSupport.getInteger(inputFormat, MediaFormat.KEY_ROTATION, 0);
        scaler.setRotation(degrees);

        int destinationWidth = outputFormat.getInteger(MediaFormat.KEY_WIDTH);
        int destinationHeight = outputFormat.getInteger(MediaFormat.KEY_HEIGHT);

        int destinationOffsetX = MediaFormatSupport.getCropLeft(outputFormat, 0);
        int destinationOffsetY = MediaFormatSupport.getCropTop(outputFormat, 0);

        // Without crop keys the destination region is the full frame: for width 720, offset 0 and
        // effective width 720.
        int destinationEffectiveWidth = MediaFormatSupport.getCropRight(outputFormat, destinationWidth) - destinationOffsetX;
        int destinationEffectiveHeight = MediaFormatSupport.getCropBottom(outputFormat, destinationHeight) - destinationOffsetY;

        int inputWidth = MediaFormatSupport.getWidth(inputFormat);
        int inputHeight = MediaFormatSupport.getHeight(inputFormat);
        // A zero crop right or bottom means the full source width or height, so an empty crop rect
        // selects the whole frame.
        scaler.setSourceGeometry(inputWidth, inputHeight,
            cropRect.left, cropRect.top,
            0 != cropRect.right ? cropRect.right : inputWidth,
            0 != cropRect.bottom ? cropRect.bottom : inputHeight);

        scaler.setOutputGeometry(destinationWidth, destinationHeight,
            destinationOffsetX, destinationOffsetY,
            destinationEffectiveWidth, destinationEffectiveHeight);
        // Reads the pixel format the encoder asked for, with -1 when the output format has none.
        scaler.setMode(MediaFormatSupport.getInteger(outputFormat, "ff-pixel-format", -1));
    }

    /**
     * Constructs pipeline nodes at runtime.
     *
     * @return 0
     */
    private int buildGraph(
        MediaPipeline pipeline,
        MediaGraph graph)
        throws Throwable
    {
        // Each node is first looked up and only added if absent, so running buildGraph again skips
        // what exists and resumes after an earlier early return of 0.
        Supplier<? extends MediaNode> audioDemuxer;
        Supplier<? extends MediaNode> videoDecoderIn;
        Supplier<? extends MediaNode> videoDecoder;
        Supplier<? extends MediaNode> videoDecoderOut;
        Supplier<? extends MediaNode> videoScaler;
        Supplier<? extends MediaNode> videoEncoder;
        Supplier<? extends MediaNode> videoEncoderOut = null;
        Supplier<? extends MediaNode> audioQueue = null;
        Supplier<? extends MediaNode> muxer;

        Looper looper = this.workerHandler.getLooper();
        Looper encoderLooper;

        // Bit 0 of encoderFlags selects the dedicated encoder thread; otherwise the encoder shares
        // the worker looper.
        if ((this.encoderFlags & 1) > 0) {
            encoderLooper = this.encoderThread.getLooper();
        }
        else {
            encoderLooper = looper;
        }

        {
            // This extractor feeds the video path; with a trim range it drops coded samples
            // outside it.
            Supplier<? extends MediaNode> demuxer = graph.findNode(NODE_DEMUXER);
            if (null == demuxer) {
                demuxer = graph.addNode(NODE_DEMUXER, "Demuxer", host -> new DefaultMediaExtractor(host, looper));
                ((DefaultMediaExtractor) demuxer.get()).setDataLocator(this.sourceLocator);
                if (this.hasTrimRange()) {
                    ((DefaultMediaExtractor) demuxer.get()).setTimeEditor(new CodedSampleTrimmer(startTimeUs, endTimeUs));
                }
            }
        }

        // Track formats are read from the extractor, so they are known once it is attached to the
        // source.
        DefaultMediaExtractor extractor = (DefaultMediaExtractor) graph.findNode(NODE_DEMUXER).get();

        int audioTrack = -1;
        MediaFormat audioFormat = null;
        int videoTrack = -1;
        MediaFormat videoFormat = null;
        // Walks the ports until the first null; the first video and first audio track are used and
        // later ones of the same kind are only logged.
        for (int i = 0;; ++i) {
            if (null == extractor.getSourcePort(i)) {
                break;
            }

            MediaFormat format = extractor.getTrackFormat(i);

            String mimeType = format.getString(MediaFormat.KEY_MIME);
            if (MediaFormatSupport.isVideo(mimeType)) {
                if (null == videoFormat) {
                    videoTrack = i;
                    videoFormat = format;
                }
                else {
                    Log.errorFormatted("MediaTranscoder", "video stream ignored: index=%d %s", i, mimeType);
                }
            }
            else if (MediaFormatSupport.isAudio(mimeType)) {
                if (null == audioFormat) {
                    audioTrack = i;
                    audioFormat = format;
                }
                else {
                    Log.errorFormatted("MediaTranscoder", "audio stream ignored: index=%d %s", i, mimeType);
                }
            }
        }

        // Taken from the video track when present, else the audio track, defaulting to 0;
        // reportProgress reports 0 when there is no trim range and this is 0.
        this.sourceDurationUs = MediaFormatSupport.getDurationUs(null != videoFormat ? videoFormat : audioFormat, 0);

        MediaFormat videoEncoderOutputFormat = null;

        // A do-while(false) block, so break can skip the video setup when there is no video track.
        do {
            if (audioTrack >= 0) {
                audioDemuxer = graph.findNode(NODE_AUDIO_DEMUXER);
                if (null == audioDemuxer) {
                    // Audio reads the same source through a second extractor with its own trimmer,
                    // separate from the video demuxer.
                    audioDemuxer = graph.addNode(NODE_AUDIO_DEMUXER, "AudioDemuxer", host -> new DefaultMediaExtractor(host, looper));
                    ((DefaultMediaExtractor) audioDemuxer.get()).setDataLocator(this.sourceLocator);
                    if (this.hasTrimRange()) {
                        ((DefaultMediaExtractor) audioDemuxer.get()).setTimeEditor(new CodedSampleTrimmer(startTimeUs, endTimeUs));
                    }
                }

                audioQueue = graph.findNode(NODE_AUDIO_QUEUE);
                if (null == audioQueue) {
                    // The buffer size comes from the audio format's max input size, defaulting to
                    // 1,048,576 bytes.
                    audioQueue = graph.addNode(NODE_AUDIO_QUEUE, "AudioQueue", AllocateByteBufferSampleQueue::new);
                    int bufferSize = MediaFormatSupport.getMaxInputSize(audioFormat, 1024 * 1024);
                    ((AllocateByteBufferSampleQueue) audioQueue.get()).setBufferSize(bufferSize);
                    ((AllocateByteBufferSampleQueue) audioQueue.get()).setTimeOffset(this.hasTrimRange() ? -this.startTimeUs : 0);
                    // Audio is not decoded: coded samples go from the extractor through this queue
                    // straight into the muxer.
                    graph.connect(audioDemuxer, audioTrack, audioQueue, 0);
                }
            }

            if (videoTrack >= 0) {
                videoDecoderIn = graph.findNode(NODE_VIDEO_DECODER_IN);
                if (null == videoDecoderIn) {
                    videoDecoderIn = graph.addNode(NODE_VIDEO_DECODER_IN, "VideoD_In", UseBufferSampleQueue::new);
                    // The video decoder input takes the chosen video track port of the first
                    // extractor.
                    graph.connect(graph.findNode(NODE_DEMUXER), videoTrack, videoDecoderIn, 0);
                }
            }
            else {
                // No video track: skip the decoder, scaler and encoder, leaving an audio-only
                // graph.
                break;
            }

            videoDecoderOut = graph.findNode(NODE_VIDEO_DECODER_OUT);

            if (null == videoDecoderOut) {
                DefaultCommandQueue queue = this.graphicsDevice.getQueue(0);
                // Decoded frames land as textures on graphics queue 0; with a trim range
                // FrameTrimmer also filters frames after decoding.
                videoDecoderOut = graph.addNode(NODE_VIDEO_DECODER_OUT, "VideoD_Out", host -> new DecoderTextureQueue(host, queue));

                if (this.hasTrimRange()) {
                    ((DecoderTextureQueue) videoDecoderOut.get()).setTimeEditor(new FrameTrimmer(startTimeUs, endTimeUs));
                }
            }

            Surface videoDecoderSurface = ((DecoderTextureQueue) videoDecoderOut.get()).getSurface();
            // No decoder surface yet: stop here; a later run continues from this point.
            if (null == videoDecoderSurface) {
                return 0;
            }

            videoDecoder = graph.findNode(NODE_VIDEO_DECODER);
            if (null == videoDecoder) {
                // The codec is created and configured to render into the texture queue's surface
                // before it is wrapped in a node.
                MediaCodec codec = MediaCodec.createDecoderByType(videoFormat.getString(MediaFormat.KEY_MIME));
                codec.configure(videoFormat, videoDecoderSurface, null, 0);
                MediaCodecContext codecContext = new MediaCodecContext(codec, videoFormat);

                videoDecoder = graph.addNode(NODE_VIDEO_DECODER, "VideoD", host -> new MediaCodecDecoder(host, looper, codecContext, true));

                graph.connect(videoDecoderIn, 0, videoDecoder, 0);
                graph.connect(videoDecoder, 0, videoDecoderOut, 0);
            }

            videoEncoder = graph.findNode(NODE_VIDEO_ENCODER);

            if (null == videoEncoder) {
                videoEncoder = addVideoEncoderNode(graph, encoderLooper, videoFormat);
            }

            MediaFormat outputFormat;
            Surface videoEncoderSurface;
            Supplier<? extends MediaNode> videoEncoderIn = null;

            // A MediaCodec encoder exposes its own input surface; the other encoder is created and
            // started here to get its formats, and frames reach it through a SurfaceToImage node.
            if (videoEncoder.get() instanceof MediaCodecEncoder) {
                MediaCodecNode encoder = ((MediaCodecEncoder) videoEncoder.get());
                outputFormat = encoder.getFormat();
                videoEncoderOutputFormat = encoder.getOutputFormat();
                videoEncoderSurface = encoder.getSurface();
            }
            else {
                FFVideoEncoder encoder = ((FFVideoEncoder) videoEncoder.get());
                outputFormat = encoder.doCreate();
                videoEncoderOutputFormat = encoder.doStart();

                videoEncoderIn = graph.findNode(NODE_VIDEO_ENCODER_IN);

                if (null == videoEncoderIn) {
                    // Converts what the scaler renders into a surface into images for the encoder,
                    // configured from the encoder's input format.
                    videoEncoderIn = graph.addNode(NODE_VIDEO_ENCODER_IN, "VideoE/In", SurfaceToImage::new);
                    graph.connect(videoEncoderIn, 0, videoEncoder, 0);
                    ((SurfaceToImage) videoEncoderIn.get()).configureFromFormat(outputFormat, 2);
                }

                videoEncoderSurface = ((SurfaceToImage) videoEncoderIn.get()).getSurface();
            }

            videoEncoderOut = graph.findNode(NODE_VIDEO_ENCODER_OUT);

            if (null == videoEncoderOut) {
                // Added before the surface check, so the encoder output link exists even when this
                // run returns early.
                videoEncoderOut = graph.addNode(NODE_VIDEO_ENCODER_OUT, "VideoE_Out", ByteBufferSampleLink::new);
                graph.connect(videoEncoder, 0, videoEncoderOut, 0);
            }

            // Without an encoder input surface the scaler cannot be built yet.
            if (null == videoEncoderSurface) {
                return 0;
            }

            videoScaler = graph.findNode(NODE_VIDEO_SCALER);
            if (null == videoScaler) {
                DefaultCommandQueue queue = this.graphicsDevice.getQueue(0);
                // The scaler renders decoded textures into the encoder's surface, applying
                // rotation, crop and output geometry.
                videoScaler = graph.addNode(NODE_VIDEO_SCALER, "VideoScaler", host -> new VideoScaler(host, queue, this.assetManager));
                ((VideoScaler) videoScaler.get()).setOutputSurface(videoEncoderSurface);

                this.configureScaler((VideoScaler) videoScaler.get(), videoFormat, outputFormat);

                // The scaler links to SurfaceToImage when one exists, otherwise directly to the
                // encoder.
                graph.connect(videoDecoderOut, 0, videoScaler, 0);
                if (null != videoEncoderIn) {
                    graph.connect(videoScaler, 0, videoEncoderIn, 0);
                }
                else {
                    graph.connect(videoScaler, 0, videoEncoder, 0);
                }
            }
        } while (false);

        // Muxer tracks need the encoder's output format, so with video present the muxer waits
        // until that format is known.
        if ((null != videoFormat) && (null == videoEncoderOutputFormat)) {
            return 0;
        }

        do {
            muxer = graph.findNode(NODE_MUXER);
            if (null == muxer) {
                // Built once; the muxer writes to outputLocator and reports to the tracker set at
                // the time the node is created.
                muxer = graph.addNode(NODE_MUXER, "Muxer", host -> {
                    DefaultMediaMuxer mux = new DefaultMediaMuxer(host, looper, outputLocator);
                    mux.setTracker(this.muxerTracker);
                    return mux;
                });

                // The progress track: the video track if there is one, otherwise the
                // audio track. It stays -1 when neither exists.
                int acceptsInput = -1;

                if (null != videoEncoderOutputFormat) {
                    // Video is added before audio, so with both present the video track drives
                    // muxer progress.
                    int videoTrackId = ((DefaultMediaMuxer) muxer.get()).addTrack(videoEncoderOutputFormat);
                    acceptsInput = videoTrackId;
                    graph.connect(videoEncoderOut, 0, muxer, videoTrackId);
                }

                if (null != audioFormat) {
                    // The source audio format is used unchanged, matching the copied coded
                    // samples.
                    int audioTrackId = ((DefaultMediaMuxer) muxer.get()).addTrack(audioFormat);
                    if (acceptsInput < 0) {
                        acceptsInput = audioTrackId;
                    }
                    graph.connect(audioQueue, 0, muxer, audioTrackId);
                }

                ((DefaultMediaMuxer) muxer.get()).setProgressTrack(acceptsInput);
            }
        } while (false);

        // Returns 0 on every path, including the early returns.
        return 0;
    }
}
