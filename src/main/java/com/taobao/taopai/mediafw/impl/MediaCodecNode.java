/*
 * Wraps one MediaCodec as a media-graph node. Each input buffer the codec offers is cleared and
 * handed to the linked source port, which fills it and hands it back through writeSample or
 * writeEndOfStream. Each output buffer goes to the subclass's processOutputBuffer. Lifecycle calls
 * (start, stop, unrealize, flush) only send a message to the version-specific client and return at
 * once; the client later calls onStarted, onStopped or onUnloaded, which publish a status pair
 * whose first value matches the cases handled by onNodeMessage. When the format selects surface
 * input, the sink port is withheld and end of stream is signalled on the codec itself.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.Surface;

import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.MediaCodecContext;
import com.taobao.taopai.mediafw.AllocateBufferSinkPort;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaCodecClient;
import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.UseBufferSourcePort;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Subclasses only implement processOutputBuffer; each output index they receive stays with them
 * until returned through discardOutputBuffer or releaseOutputBufferAt.
 */
public abstract class MediaCodecNode extends AbstractMediaNode implements AllocateBufferSinkPort<ByteBuffer> {
    private final MediaFormat format;
    protected final MediaCodec codec;
    /**
     * Exposed to subclasses through isSynchronous; nothing in this class branches on it.
     */
    private final boolean synchronous;

    private UseBufferSourcePort<ByteBuffer> bufferSourcePort;
    private MediaCodecClient client;

    private Surface surface;
    private MediaFormat outputFormat;

    /**
     * Bit 0x1 is set by markReady; bit 0x2 records that end of input has already been handled, so
     * handleEndOfStream acts at most once.
     */
    protected int flags = 0;

    /**
     * The client is chosen by API level: MediaCodecClientV21 from Lollipop on, MediaCodecClientV20
     * before; both get this node as callback target and the given looper.
     */
    public MediaCodecNode(final MediaNodeHost host, final Looper looper, final MediaCodecContext codecContext, final boolean synchronous) {
        super(host);
        this.codec = codecContext.getCodec();
        this.format = codecContext.getFormat();
        this.synchronous = synchronous;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            client = new MediaCodecClientV21(this.codec, this, looper);
        } else {
            client = new MediaCodecClientV20(this.codec, this, looper);
        }
    }

    ///// configuration

    private void setSourcePort(final UseBufferSourcePort<ByteBuffer> port) {
        this.bufferSourcePort = port;
    }

    /**
     * Runs on the host thread, posted from startClient; the event tells listeners that getSurface
     * now returns a surface.
     */
    private void setSurface(final Surface surface) {
        this.surface = surface;
        this.host.notifyEvent(0);
    }

    ///// handlers

    @Override
    protected void handleHostMessage(final int message) {
        // Any host message is treated as a flush request.
        flush();
    }

    @Override
    final public void onNodeMessage(final int arg1, final int arg2) {
        switch (arg1) {
        case 0: // started
            updateStateFromCodec(arg2);
            break;
        case 1: // stopped
            enterIdleState();
            break;
        case 2: // unloaded
            enterLoadedState();
            break;
        }
    }

    /**
     * Returns false until markReady has set bit 0x1; after that it returns true, and only on the
     * first such call does it try to signal end of input and set bit 0x2.
     */
    private boolean handleEndOfStream() {
        if ((flags & 1) == 0) {
            return false;
        }
        if (0 == (flags & 2) && trySignalEndOfInput()) {
            flags |= 2;
        }
        return true;
    }

    /**
     * Only a codec fed from an input surface can take signalEndOfInputStream, so buffer-input
     * nodes skip it and rely on the EOS sample from writeEndOfStream. The method returns true in
     * every case, so bit 0x2 is set on the first attempt.
     */
    private boolean trySignalEndOfInput() {
        if (isSurfaceInput()) {
            signalEndOfInput();
        }
        return true;
    }

    private void enterIdleState() {
        host.setState(MediaNode.State.IDLE);
    }

    private void enterLoadedState() {
        host.setState(MediaNode.State.LOADED);
    }

    /**
     * Only 0, the success status set in onStarted, maps to EXECUTING; -1 or any other value falls
     * back to IDLE.
     */
    private void updateStateFromCodec(final int state) {
        final MediaNode.State value;
        switch (state) {
        case 0:
            value = MediaNode.State.EXECUTING;
            break;
        default:
            value = MediaNode.State.IDLE;
            break;
        }
        host.setState(value);
    }

    /**
     * Errors are only logged, so a failed signal does not stop the node.
     */
    private void signalEndOfInput() {
        try {
            codec.signalEndOfInputStream();
        } catch (final Throwable t) {
            Log.errorFormatted("MediaCodec", t, "Node(%d, %s): signalEndOfInputStream",
                    host.getNodeId(), host.getNodeName());
        }
    }

    /**
     * The slot index stays reserved until it is queued back through writeSample or
     * writeEndOfStream.
     */
    public void onInputBufferAvailable(final int index) {
        fillInputBuffer(index);
    }

    private void fillInputBuffer(final int bufferId) {
        Log.verboseFormatted("MediaCodec", "Node(%d, %s): onInputBufferAvailable: %d",
                host.getNodeId(), host.getNodeName(), bufferId);
        // A null buffer means the lookup failed and was already reported, so the slot is not
        // offered downstream.
        final ByteBuffer buffer = getInputBuffer(bufferId);
        if (null == buffer) {
            return;
        }
        ((Buffer) buffer).clear();
        // After clearing, the producer writes from position 0 up to full capacity, and the
        // sample's index is what writeSample later uses to queue it.
        this.bufferSourcePort.addSampleBuffer(bufferId, buffer);
    }

    /**
     * Queues the slot empty, with offset, size and timestamp all 0 and only the end-of-stream
     * flag.
     */
    @Override
    public void writeEndOfStream(final MediaSample<ByteBuffer> sample) {
        final int index = sample.index;
        Log.verboseFormatted("MediaCodec", "Node(%d, %s): queueInputBuffer index=%d EOS",
                host.getNodeId(), host.getNodeName(), index);
        queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }

    /**
     * The queued range runs from the buffer's position to its limit: a producer that wrote 100
     * bytes from 0 and flipped the buffer queues offset 0, length 100. It returns true even when
     * queueing failed.
     */
    @Override
    public boolean writeSample(final MediaSample<ByteBuffer> sample) {
        final ByteBuffer buffer = sample.data;
        final int index = sample.index;
        final int offset = buffer.position();
        final int length = buffer.remaining();
        final long pts = sample.timestamp;
        // This local holds the sample's codec flags and shadows the node's own flags field.
        final int flags = sample.flags;

        Log.verboseFormatted("MediaCodec", "Node(%d, %s): queueInputBuffer index=%d %d +%d pts=%d flags=%d",
                host.getNodeId(), host.getNodeName(), index, offset, length, pts, flags);

        queueInputBuffer(index, offset, length, pts, flags);

        return true;
    }

    /**
     * A non-null surface returned by the client is stored on the host thread via post, not on the
     * calling thread.
     */
    protected void startClient() throws Throwable {
        final Surface surface = client.start();
        if (null != surface) {
            host.post(() -> MediaCodecNode.this.setSurface(surface));
        }
    }

    protected void stopClient() throws Throwable {
        client.stop();
    }

    /**
     * Status is 0 on success and -1 if the client failed to start; the pair (0, status) matches
     * the started case in onNodeMessage.
     */
    public void onStarted() {
        int status;
        try {
            startClient();
            status = 0;
        } catch (Throwable t) {
            status = -1;
            host.reportError(t, 768);
        }
        host.setIntPair(0, status);
    }

    /**
     * A failure is reported, but the pair (1, 0) is published either way, matching the stopped
     * case of onNodeMessage.
     */
    public void onStopped() {
        try {
            stopClient();
        } catch (final Throwable t) {
            host.reportError(t, 768);
        }
        host.setIntPair(1, 0);
    }

    /**
     * Stops the codec itself rather than the client; the pair (2, 0), matching the unloaded case,
     * is sent even on failure.
     */
    public void onUnloaded() {
        try {
            stopCodec();
        } catch (final Throwable t) {
            host.reportError(t, 768);
        }
        host.setIntPair(2, 0);
    }

    /**
     * Returns the buffer to the codec without rendering it, calling the codec directly instead of
     * the client.
     */
    protected void discardOutputBuffer(final int index) {
        try {
            codec.releaseOutputBuffer(index, false);
        } catch (Exception e) {
            Log.error("MediaCodec", "guardedReleaseOutputBuffer", e);
            host.reportError(e, 770);
        }
    }

    /**
     * Unlike discardOutputBuffer, this goes through the client and passes a release time.
     */
    protected void releaseOutputBufferAt(final int index, final long when) {
        try {
            client.releaseOutputBuffer(index, when);
        } catch (Throwable t) {
            Log.errorFormatted("MediaCodec", t, "Node(%d, %s): guardedReleaseOutputBuffer",
                    host.getNodeId(), host.getNodeName());
            host.reportError(t, 770);
        }
    }

    protected abstract void processOutputBuffer(int index, MediaCodec.BufferInfo info) throws Throwable;

    @Nullable
    protected ByteBuffer getOutputBuffer(final int index) {
        try {
            return client.getOutputBuffer(index);
        } catch (Throwable t) {
            Log.errorFormatted("MediaCodec", t, "Node(%d, %s): getOutputBuffer %d",
                    host.getNodeId(), host.getNodeName(), index);
            host.reportError(t, 772);
            return null;
        }
    }

    /**
     * Any exception from the subclass is reported to the host instead of propagating into the
     * client's callback.
     */
    public void onOutputBufferAvailable(final int index, final MediaCodec.BufferInfo info) {
        Log.verboseFormatted("MediaCodec", "Node(%d, %s): dequeueOutputBuffer index=%d %d +%d flags=%d pts=%d",
                host.getNodeId(), host.getNodeName(), index, info.offset, info.size, info.flags, info.presentationTimeUs);
        try {
            processOutputBuffer(index, info);
        } catch (final Throwable t) {
            host.reportError(t, 768);
        }
    }

    public void onOutputFormatChanged(final MediaFormat format) {
        final String mime = format.getString(MediaFormat.KEY_MIME);
        Log.debugFormatted("MediaCodec", "Node(%d, %s): output format available: %s", host.getNodeId(), host.getNodeName(), mime);

        // The format is stored and announced on the host thread, the thread getOutputFormat checks
        // for.
        host.post(() -> {
            final MediaFormat f =  transformOutputFormat(format);
            MediaCodecNode.this.outputFormat = f;
            MediaCodecNode.this.host.notifyEvent(0);
        });
    }

    /**
     * Subclasses may override this to adjust the reported format; the default returns it
     * unchanged.
     */
    protected MediaFormat transformOutputFormat(final MediaFormat format) {
        return format;
    }

    public void onError(Exception e) {
        this.host.reportError(e, 769);
    }

    @Nullable
    private ByteBuffer getInputBuffer(final int index) {
        try {
            return client.getInputBuffer(index);
        } catch (final Throwable t) {
            Log.errorFormatted("MediaCodec", t, "Node(%d, %s): getInputBuffer %d",
                    host.getNodeId(), host.getNodeName(), index);
            host.reportError(t, 773);
            return null;
        }
    }

    /**
     * Failures are only logged, so callers such as writeSample do not learn of them.
     */
    private void queueInputBuffer(final int index, final int offset, final int size, final long pts, final int flags) {
        try {
            codec.queueInputBuffer(index, offset, size, pts, flags);
        } catch (final Throwable t) {
            Log.errorFormatted("MediaCodec", t, "Node(%d, %s): queueInputBuffer index=%d offset=%d size=%d pts=%d flags=%d",
                    host.getNodeId(), host.getNodeName(), index, offset, size, pts, flags);
        }
    }

    private void stopCodec() throws Exception {
        codec.stop();
    }

    ///// accessors

    public final MediaFormat getFormat() {
        return this.format;
    }

    public final Surface getSurface() {
        return this.surface;
    }

    /**
     * Must run on the host thread, where onOutputFormatChanged writes the field; it stays null
     * until the codec first reports an output format.
     */
    public MediaFormat getOutputFormat() {
        host.checkThread();
        return outputFormat;
    }

    /**
     * Reads the format straight from the codec, returning null after reporting if the codec
     * throws.
     */
    @Nullable
    MediaFormat queryOutputFormat() {
        try {
            return this.codec.getOutputFormat();
        } catch (Throwable t) {
            Log.errorFormatted("MediaCodec", t, "Node(%d, %s): getOutputFormat",
                    host.getNodeId(), host.getNodeName());
            host.reportError(t, 774);
            return null;
        }
    }

    /**
     * Indicate whether input will come from a Surface.
     */
    protected final boolean isSurfaceInput() {
        // containsKey comes first because MediaFormat.getInteger throws when the key is absent.
        return format.containsKey(MediaFormat.KEY_COLOR_FORMAT)
                && MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface == format.getInteger(MediaFormat.KEY_COLOR_FORMAT);
    }

    protected final boolean isSynchronous() {
        return this.synchronous;
    }

    /**
     * Buffer input needs a linked source port to receive input buffers, while surface input needs
     * none; returns -1 when that link is missing, else 0.
     */
    protected int checkConnected() {
        if (!isSurfaceInput() && null == bufferSourcePort) {
            Log.infoFormatted("MediaCodec", "Node(%d, %s) sink port not connected",
                    host.getNodeId(),host.getNodeName());
            return -1;
        }
        return 0;
    }

    public final void flush() {
        client.sendMessage(4);
    }

    ///// function

    @Override
    public final int start() {
        // A negative status is returned before any message is sent; otherwise 1 means the request
        // is queued and the state change arrives later through onNodeMessage.
        final int status = checkConnected();
        if (status < 0) {
            return status;
        }
        client.sendMessage(6);
        return 1;
    }

    @Override
    public final int stop() {
        client.sendMessage(7);
        return 1;
    }

    @Override
    public final int unrealize() {
        client.sendMessage(9);
        return 1;
    }

    /**
     * Sets bit 0x1 and tries end-of-stream handling at once, so a surface-input codec is signalled
     * on the first call.
     */
    public void markReady() {
        this.flags |= 0x1;
        this.handleEndOfStream();
    }

    @Nullable
    @Override
    public ConsumerPort getSinkPort(int i) {
        // A surface-input node has no buffer sink, so only index 0 of a buffer-input node yields a
        // port.
        if (0 != i || isSurfaceInput()) {
            return null;
        }
        return this;
    }

    @Override
    public void setSinkPortLink(int index, ProducerPort port) {
        // Links at other indices or to a surface-input node are ignored; the port must be a
        // UseBufferSourcePort.
        if (0 == index && !isSurfaceInput()) {
            setSourcePort((UseBufferSourcePort<ByteBuffer>) port);
        }
    }

    @Override
    public void close() {
        this.codec.release();
    }
}
