/*
 * Runs a single-clip media job as an RxJava Single. Clips are collected with addClip or addClipAt,
 * and build wraps them in a MediaJoinCreateInfo whose output file is the clip's own output file.
 * Subscribing calls runTranscode, which sets up a DefaultMediaTranscoder with the stored graphics
 * device, asset manager, encoder factory and flags. If a statistics collector is set, it is told
 * when the import begins and when it ends, with any error. The context, graphics device and asset
 * manager are read only at subscription, so values set before subscribing take effect.
 */
package com.taobao.taopai.media.task;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;

import com.taobao.taopai.media.DefaultMediaTranscoder;
import com.taobao.taopai.media.EncoderFactory;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.tracking.VideoImportStatisticsCollector;
import com.taobao.tixel.api.media.OnProgressCallback;
import com.taobao.tixel.api.media.task.MediaClipCreateInfo;
import com.taobao.tixel.api.media.task.MediaJoinCreateInfo;
import com.taobao.tixel.api.media.task.MediaJoinTaskBuilder;
import com.taobao.tixel.math.MathUtil;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class DefaultMediaJoinTaskBuilder extends MediaJoinTaskBuilder
{
    private Context context;
    private GraphicsDevice graphicsDevice;
    private AssetManager assetManager;
    private VideoImportStatisticsCollector statisticsCollector;
    /**
     * Clips in the order they were added; build accepts exactly one.
     */
    private final ArrayList<MediaClipCreateInfo> clips = new ArrayList<>();
    private EncoderFactory encoderFactory;
    /**
     * Passed unchanged to every DefaultMediaTranscoder this builder creates.
     */
    private final int encoderFlags;

    public DefaultMediaJoinTaskBuilder(EncoderFactory encoderFactory, int encoderFlags)
    {
        this.encoderFactory = encoderFactory;
        this.encoderFlags = encoderFlags;
    }

    @Override
    public MediaJoinTaskBuilder setContext(Context context)
    {
        this.context = context;

        return this;
    }

    public void setGraphicsDevice(GraphicsDevice graphicsDevice)
    {
        this.graphicsDevice = graphicsDevice;
    }

    public void setAssetManager(AssetManager assetManager)
    {
        this.assetManager = assetManager;
    }

    public void setStatisticsCollector(VideoImportStatisticsCollector statisticsCollector)
    {
        this.statisticsCollector = statisticsCollector;
    }

    @Override
    public void addClip(MediaClipCreateInfo clip)
    {
        clips.add(clip);
    }

    @Override
    public Single<MediaJoinCreateInfo> build(OnProgressCallback<Object> progressConsumer) throws Exception
    {
        // Zero clips, or two or more, throw here, before any Single exists.
        if (1 != clips.size()) {
            throw new UnsupportedOperationException("unexpected clip count");
        }

        final MediaJoinCreateInfo info = new MediaJoinCreateInfo();
        info.clips = clips.toArray(new MediaClipCreateInfo[0]);
        info.outputFile = info.clips[0].outputFile;

        // Nothing runs until subscription, and each subscriber starts a new transcode of the same
        // info object.
        return Single.<MediaJoinCreateInfo>create((emitter) -> {
            runTranscode(emitter, info, progressConsumer);
        }).doOnSubscribe((d) -> {
            // The field is copied into a local when the callback runs, so a collector set after
            // build but before subscription is still used.
            VideoImportStatisticsCollector statisticsCollector = this.statisticsCollector;
            if (null != statisticsCollector) {
                statisticsCollector.onImportBegin(String.valueOf(info.clips[0].path));
            }
        })
                .doOnSuccess((d) -> {
                    VideoImportStatisticsCollector statisticsCollector = this.statisticsCollector;
                    if (null != statisticsCollector) {
                        // A null throwable reports a successful import.
                        statisticsCollector.onImportEnd(null, info.outputFile);
                    }
                })
                .doOnError((e) -> {
                    VideoImportStatisticsCollector statisticsCollector = this.statisticsCollector;
                    if (null != statisticsCollector) {
                        statisticsCollector.onImportEnd(e, info.outputFile);
                    }
                });
    }

    private void runTranscode(SingleEmitter<MediaJoinCreateInfo> emitter, MediaJoinCreateInfo info, OnProgressCallback<Object> progressConsumer)
    {
        DefaultMediaTranscoder.Callback transcodeCallback = new DefaultMediaTranscoder.Callback() {
            @Override
            public void onComplete(DefaultMediaTranscoder transcoder) {
                // The transcoder is closed before the result is delivered, and the emitter is
                // signalled only if the subscriber has not disposed.
                transcoder.close();
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(info);
                }
            }
            @Override
            public void onError(DefaultMediaTranscoder transcoder, MediaPipelineException ex) {
                transcoder.close();
                if (!emitter.isDisposed()) {
                    emitter.onError(ex);
                }
            }
        };

        // new Handler() binds to the calling thread's Looper, so the subscribing thread needs one;
        // Single.create runs this synchronously on that thread unless another scheduler is
        // applied.
        DefaultMediaTranscoder transcoder = new DefaultMediaTranscoder(graphicsDevice, this.assetManager, new Handler(), encoderFactory, encoderFlags);
        if(statisticsCollector!=null){
            transcoder.setMuxerTracker(statisticsCollector.getMediaMuxerTracker());
        }
        transcoder.setCallback(transcodeCallback);
        transcoder.setOnProgressCallback(progressConsumer);
        MediaClipCreateInfo clip = info.clips[0];
        transcoder.setSourceUri(context, clip.path);
        transcoder.setOutputFile(clip.outputFile);

        // A trim range is set only when start is non-negative and strictly before end, converted
        // from milliseconds to microseconds: 1500..4000 ms becomes 1500000..4000000. Otherwise no
        // trim range is set.
        if(0 <= clip.startTime && clip.startTime < clip.endTime) {
            transcoder.setTrimRange(
                    TimeUnit.MILLISECONDS.toMicros(clip.startTime),
                    TimeUnit.MILLISECONDS.toMicros(clip.endTime)
            );
        }

        int width = clip.outputWidth;
        int height = clip.outputHeight;

        // If either output dimension is zero, for example when addClipAt was never used for this
        // clip, the source width and height are used instead.
        if (width == 0 || height == 0) {
            width = clip.width;
            height = clip.height;
        }

        transcoder.setOutputSize(width, height);
        // The crop rect is left, top, right, bottom, built from the clip's crop origin and size.
        transcoder.setCropRect(clip.cropX, clip.cropY, clip.cropX + clip.cropWidth, clip.cropY + clip.cropHeight);

        // Disposing the Single pauses the transcoder.
        emitter.setCancellable(transcoder::pause);
        transcoder.start();
    }

    @Override
    public void addClipAt(MediaClipCreateInfo clip, int targetSize)
    {
        // Scales the clip so its longer side fits targetSize while keeping the aspect ratio.
        // Example: 1920x1080 with targetSize 720 gives s = 0.375, w = 720, h = 405, which are then
        // passed to MathUtil.alignUp with 4 for the width and 2 for the height.
        final int ws = clip.width;
        final int hs = clip.height;
        final int m = Math.max(ws, hs);

        // A clip that already fits keeps its source size as the output size.
        if (m <= targetSize) {
            clip.outputWidth = clip.width;
            clip.outputHeight = clip.height;

            return;
        }

        final float s = targetSize / (float)m;
        final int w = Math.round(ws * s);
        final int h = Math.round(hs * s);

        clip.outputWidth = MathUtil.alignUp(w, 4);
        clip.outputHeight = MathUtil.alignUp(h, 2);
    }

    @Override
    public void setOutputFile(File outputFile) {

    }
}
