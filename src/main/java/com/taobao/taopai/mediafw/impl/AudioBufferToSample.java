/*
 * Turns raw PCM pulled from a reader into timestamped MediaSample buffers taken from the base
 * class's pending pool and emitted downstream. configure must run first: it sets sampleRate and
 * frameSize and, only when the target rate differs, builds a resampler. consumeSample either
 * copies straight into a pooled buffer or reads into scratchBuffer and resamples into one, then
 * drains any further whole buffers the resampler can fill. Timestamps come from framesWritten, a
 * running frame count, as 1000000 * framesWritten / sampleRate microseconds. An optional external
 * source is started and stopped along with the node.
 */
package com.taobao.taopai.mediafw.impl;

import android.support.annotation.Nullable;

import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.ff.AVSupport;
import com.taobao.taopai.media.ff.ResampleContext;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.TypedConsumerPort;
import com.taobao.taopai.mediafw.TypedReader;
import com.taobao.taopai.media.MediaFormatSupport;
import com.taobao.tixel.api.mediafw.ExternalByteBufferSource;

import java.nio.ByteBuffer;
import java.util.concurrent.Future;

/**
 * Convert raw audio samples into chunk of certain duration and rate
 */
public class AudioBufferToSample
    extends AbstractUseBufferNode<ByteBuffer>
    implements TypedConsumerPort<ByteBuffer>
{
    private final ExternalByteBufferSource source;

    private long framesWritten;
    private int sampleRate;
    private ResampleContext resampler;
    private int frameSize;

    /**
     * 8192-byte direct buffer used as resampler input and as a place to discard data when no
     * pooled buffer is free.
     */
    private final ByteBuffer scratchBuffer = ByteBuffer.allocateDirect(4096 * 2);

    public AudioBufferToSample(MediaNodeHost host, @Nullable ExternalByteBufferSource source) {
        super(host);
        this.source = source;
    }

    /**
     * The reader writes directly into a pooled buffer, and its return value is taken as a byte
     * count.
     */
    private int readDirect(TypedReader<ByteBuffer> reader) {
        MediaSample<ByteBuffer> sample = takePendingSample();

        if (null != sample) {
            int read = reader.readSample(sample.data);
            if (read > 0) {
                sample.data.limit(read);
                // With frameSize 4, sampleRate 44100 and framesWritten 44100, a 4096-byte read is
                // 1024 frames and gets timestamp 1000000 before framesWritten rises to 45124.
                int frameCount = read / frameSize;
                sample.timestamp = 1000000L * framesWritten / sampleRate;
                framesWritten += frameCount;
                emitSample(sample);
            } else {
                // An empty or failed read puts the buffer back in the pool so it is not lost.
                queuePendingSample(sample);
            }
            return read;
        }

        // No pooled buffer is free: the input is still read, into the scratch buffer, and then
        // thrown away, and the read count is returned as usual.
        Log.errorFormatted("AudioBufferToSample", "Node(%d, %s): dropping audio sample",
            this.host.getNodeId(), this.host.getNodeName());

        // 没拿到可用的，就把数据采集上来后丢弃
        this.scratchBuffer.clear();
        //noinspection WrongConstant
        return reader.readSample(this.scratchBuffer);
    }

    @SuppressWarnings("WeakerAccess")
    public void configure(int sampleRate, int encoding, int channelConfig, int targetSampleRate) {
        this.sampleRate = sampleRate;
        // Bytes per PCM frame, used to convert between byte counts and frame counts throughout.
        this.frameSize = MediaFormatSupport.getFrameSize(encoding, channelConfig);

        // createResampler returns null on unsupported formats, in which case consumeSample falls
        // back to direct copying.
        if (targetSampleRate != sampleRate) {
            this.resampler = createResampler(sampleRate, encoding, channelConfig, targetSampleRate);
        }
    }

    @Override
    public int consumeSample(TypedReader<ByteBuffer> reader) {
        if (null == this.resampler) {
            return readDirect(reader);
        }

        return readAndResample(reader);
    }

    private int readAndResample(TypedReader<ByteBuffer> reader) {
        int ret;

        // 读出并重采样

        this.scratchBuffer.clear();
        // Input is read before a pooled buffer is taken; a result of zero or less is returned
        // unchanged.
        ret = reader.readSample(this.scratchBuffer);
        if (ret <= 0) {
            return ret;
        }

        MediaSample<ByteBuffer> sample = takePendingSample();

        // Without a free buffer the input just read is dropped but still reported as consumed.
        if (null == sample) {
            return ret;
        }

        sample.timestamp = 1000000L * this.framesWritten / this.sampleRate;

        ByteBuffer buffer = sample.data;
        // Both sizes are in frames: with frameSize 4, a 16384-byte output buffer holds 4096 frames
        // and 2048 bytes read are 512 input frames.
        int outputCapacity = buffer.capacity() / this.frameSize;
        int sampleCount = ret / this.frameSize;

        // convert returns the number of frames written, which sets the output limit in bytes.
        int sent = this.resampler.convert(buffer, outputCapacity, this.scratchBuffer, sampleCount);

        buffer.limit(sent * this.frameSize);

        Log.debugFormatted("AudioBufferToSample", "sending sample pts=%d", this.framesWritten);
        emitSample(sample);

        // Advanced by output frames after emitting, so the next buffer's timestamp follows on from
        // this one.
        this.framesWritten += sent;

        // drain the resample to reduce delay

        drainResampler();

        return ret;
    }

    @Override
    public int start() {
        if (this.source != null) {
            this.source.startReceiving(this);
        }
        return 0;
    }

    @Override
    public int stop() throws Throwable {
        if (this.source != null) {
            // Blocks until the source's stop future completes, when it returns one.
            Future<Void> future = this.source.stopReceiving(null);

            if (null != future) {
                future.get();
            }
        }
        return 0;
    }

    /**
     * Emits extra buffers only while a pooled buffer is free and the resampler reports at least a
     * full buffer's worth of output; otherwise the buffer goes back to the pool and the loop ends.
     */
    private void drainResampler() {
        while (true) {
            MediaSample<ByteBuffer> sample = takePendingSample();
            if (null == sample) {
                break;
            }

            int sampleCount = sample.data.capacity() / this.frameSize;
            int frameCount = this.resampler.getOutSampleCount(0);

            if (frameCount < sampleCount) {
                queuePendingSample(sample);
                break;
            }

            sample.timestamp = 1000000L * this.framesWritten / this.sampleRate;

            // No input is passed, so output can only come from what the resampler already holds.
            int sent = this.resampler.convert(sample.data, sampleCount, null, 0);

            sample.data.limit(sent * this.frameSize);

            emitSample(sample);

            this.framesWritten += sent;
        }
    }

    /*##################################################
     *## Section: <factory methods>
     *##################################################*/

    private static ResampleContext createResampler(int inputSampleRate, int encoding, int channelConfig, int outputSampleRate) {
        // Returns null when the encoding or channel config has no mapping, or when configure
        // fails; both sides share layout and sample format, so only the rate changes.
        int sampleFormat = AVSupport.toSampleFormat(encoding);
        if (-1 == sampleFormat) {
            Log.errorFormatted("AudioBufferToSample", "unsupported pcm encoding: %d", encoding);
            return null;
        }

        long channelLayout = AVSupport.toChannelLayout(channelConfig);
        if (0L == channelLayout) {
            Log.errorFormatted("AudioBufferToSample", "unsupported channel count: %d", channelConfig);
            return null;
        }

        ResampleContext resampler = new ResampleContext();

        int ret = resampler.configure(
            channelLayout, sampleFormat, inputSampleRate,
            channelLayout, sampleFormat, outputSampleRate
        );

        if (0 != ret) {
            Log.errorFormatted("AudioBufferToSample", "failed to create resampler: %d", ret);
            // Closed before being discarded so a failed context is not left open.
            resampler.close();
            resampler = null;
        }

        return resampler;
    }
}
