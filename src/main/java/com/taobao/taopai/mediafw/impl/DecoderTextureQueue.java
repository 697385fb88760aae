/*
 * Takes decoded output buffers, queues them, and releases them one at a time to a SurfaceTexture
 * so that each one becomes a GL texture frame for a downstream pull port. writeSample applies an
 * optional TimeEditor, appends the sample under the object lock, and posts a flush when the queue
 * was empty; onExecute then releases the next sample with a nanosecond render time and keeps it as
 * pendingSample. When the SurfaceTexture reports a frame, frameReady is set and the pull port is
 * notified; acquireNextImage latches the image, moves pendingSample to currentSample and releases
 * the next queued sample. End of stream is reported only after a timeout, and only once nothing is
 * pending or queued.
 */
package com.taobao.taopai.mediafw.impl;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.GuardedBy;
import android.view.Surface;

import com.taobao.taopai.logging.Log;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.IndexedSampleSourcePort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.SimplePullPort;
import com.taobao.taopai.mediafw.SurfaceTextureSourcePort;
import com.taobao.taopai.mediafw.TypedWriterPort;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.util.ThreadCompat;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.concurrent.TimeUnit;

public class DecoderTextureQueue extends AbstractGraphicsNode implements Handler.Callback, TypedWriterPort<MediaSample<ByteBuffer>>, SurfaceTextureSourcePort, SurfaceTexture.OnFrameAvailableListener {
	private static final String TAG = "DecoderTextureQueue";

	/**
	 * writeSample fills this queue and queueNextSample drains it, so both touch it only while
	 * holding this lock.
	 */
	@GuardedBy("this")
	private final ArrayDeque<MediaSample<?>> sampleQueue = new ArrayDeque<>();
	private SurfaceTexture surfaceTexture;
	private int textureId;
	private IndexedSampleSourcePort sinkPort;
	private SimplePullPort pullPort;
	/**
	 * Holds the sample already released to the surface whose frame has not been latched yet; while
	 * it is non-null, onExecute releases nothing more, which keeps at most one frame in flight.
	 */
	private MediaSample<?> pendingSample;
	/**
	 * Holds the sample whose image is in the texture; getTimestamp reports its timestamp.
	 */
	private MediaSample<?> currentSample;
	/**
	 * onTimeout sets bit 1, and that bit is the only one checkEndOfStream reads.
	 */
	private int eosFlags;
	private boolean frameReady;
	private Surface surface;
	private TimeEditor timeEditor;
	/**
	 * This offset, in microseconds, is subtracted from sample timestamps both when a sample is
	 * released and when the latched frame's timestamp is checked.
	 */
	private long timeOffset;
	/**
	 * getTransformMatrix fills this array on each acquired image, and callers get the same array
	 * back each time.
	 */
	private final float[] transformMatrix = new float[16];

	public DecoderTextureQueue(MediaNodeHost host, DefaultCommandQueue commandQueue) {
		super(host, commandQueue);
	}

	@Override
	public void setSinkPortLink(int sourceIndex, ProducerPort pin) {
		if (0 != sourceIndex) {
			throw new IndexOutOfBoundsException();
		}
		setSinkSamplePort((IndexedSampleSourcePort) pin);
	}

	@Override
	public void setSourcePortLink(int sinkIndex, ConsumerPort pin) {
		if (0 != sinkIndex) {
			throw new IndexOutOfBoundsException();
		}
		setPullPort((SimplePullPort) pin);
	}

	public void setPullPort(SimplePullPort port) {
		this.pullPort = port;
	}

	public void setSinkSamplePort(IndexedSampleSourcePort port) {
		this.sinkPort = port;
	}

	/**
	 * Takes the responsibility to release the picture to the decoder.
	 */
	@Override
	public boolean writeSample(MediaSample<ByteBuffer> sample) {
		long timestamp = sample.timestamp;
		if (null != timeEditor) {
			// Any nonzero result drops the sample, but its buffer is still handed back through
			// releaseSample, and true reports it as consumed.
			if (0 != timeEditor.feedSample(timestamp, sample.flags)) {
				// do not write anymore
				sinkPort.releaseSample(sample.index, Long.MAX_VALUE);
				return true;
			}

			timestamp = timeEditor.getCompositionTime(timestamp);
			// The sample is rewritten to its composition time, so the queue, the release time and
			// getTimestamp all use the edited value.
			sample.timestamp = timestamp;
		}

		boolean wakeUp;
		synchronized (this) {
			// A flush is posted only when the queue goes from empty to non-empty; otherwise one is
			// already due, or acquireNextImage will release the next sample.
			wakeUp = sampleQueue.isEmpty();
			sampleQueue.addLast(sample);
		}

		Log.debugFormatted(TAG, "Node(%d, %s): queue frame %d wakeUp=%b", host.getNodeId(), host.getNodeName(), sample.timestamp, wakeUp);

		if (wakeUp) {
			postFlush();
		}

		return true;
	}

	@Override
	protected int onPrepare() {
		if (null == sinkPort || null == pullPort) {
			Log.warnFormatted(TAG, "Node(%d, %s): source or sink not connected", host.getNodeId(), host.getNodeName());
			return -1;
		}

		return 0;
	}

	@Override
	protected void onCreate() {
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		textureId = textures[0];

		surfaceTexture = new SurfaceTexture(textureId);
		// The two-argument listener overload exists from API 21 and delivers callbacks on the
		// command queue thread; on older devices onFrameAvailable switches threads itself.
		if (Build.VERSION.SDK_INT >= 21) {
			final Handler commandQueueHandler = commandQueue.getHandler();
			surfaceTexture.setOnFrameAvailableListener(this, commandQueueHandler);
		} else {
			surfaceTexture.setOnFrameAvailableListener(this);
		}

		Surface surface = new Surface(surfaceTexture);
		// The surface is stored on the host thread, so getSurface returns null until this posted
		// task runs.
		host.post(() -> attachSurface(surface));
	}

	private void attachSurface(Surface surface) {
		this.surface = surface;
		this.host.setPriority(0);
	}

	@Override
	protected void onStart() {
		postFlush();
	}

	@Override
	protected void onStop() {
	}

	@Override
	protected void onTimeout(int what) {
		// The timeout only marks input as ended; the end is signalled once the pending sample and
		// the queue are both drained.
		eosFlags = eosFlags | 1;
		checkEndOfStream();
	}

	private boolean checkEndOfStream() {
		if (0 == (eosFlags & 1)) {
			return false;
		}

		if (null != pendingSample) {
			Log.debugFormatted(TAG, "Host(%d, %s): EOS check: sample pending", host.getNodeId(), host.getNodeName());
			return false;
		}

		if (!sampleQueue.isEmpty()) {
			Log.debugFormatted(TAG, "Host(%d, %s): EOS check: queue not empty", host.getNodeId(), host.getNodeName());
			return false;
		}

		host.setIntValue(0);

		return true;
	}

	@Override
	protected void onRelease() {
		surfaceTexture.release();
		GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
	}

	@Override
	protected void onExecute(int what, int arg1, Object obj) {
		// While a frame is in flight, a flush does nothing; the next release then comes from
		// acquireNextImage.
		if (null == pendingSample) {
			queueNextSample();
		}
	}

	@Override
	public boolean acquireNextImage() {
		doCreate();

		if (checkEndOfStream()) {
			return false;
		}

		if (!frameReady) {
			Log.debugFormatted(TAG, "Node(%d, %s): next frame not ready", host.getNodeId(), host.getNodeName());
			return false;
		}

		// The error is only logged: currentSample becomes null, the timestamp check is skipped,
		// and getTimestamp returns Long.MAX_VALUE.
		if (null == pendingSample) {
			Log.errorFormatted(TAG, "Node(%d, %s): BUG: no pending sample", host.getNodeId(), host.getNodeName());
		}

		currentSample = pendingSample;
		pendingSample = null;
		frameReady = false;

		try {
			// updateTexImage latches the newest frame into the texture bound to textureId.
			surfaceTexture.updateTexImage();

			surfaceTexture.getTransformMatrix(transformMatrix);
			long timeStamp = surfaceTexture.getTimestamp();
			if (null != currentSample) {
				long expectedTimeStampUs = currentSample.timestamp - timeOffset;
				// For example, a sample at 40000 us with offset 0 expects 40,000,000 ns; a
				// mismatch is logged and does not stop the frame.
				if (TimeUnit.MICROSECONDS.toNanos(expectedTimeStampUs) != timeStamp) {
					Log.warnFormatted(TAG, "Node(%d, %s): timestamp mismatch: %dus vs %dns", host.getNodeId(), host.getNodeName(), expectedTimeStampUs, timeStamp);
				}
			}
		} catch (Throwable ex) {
			// On failure the error is reported with code 513, yet the next sample is still
			// released and true is returned.
			host.reportError(ex, 513);
		}

		// The next buffer is released right after latching, so the decoder can render into the
		// surface while this frame is consumed.
		queueNextSample();

		return true;
	}

	private void queueNextSample() {
		MediaSample<?> sample;
		synchronized (this) {
			sample = sampleQueue.poll();
		}

		if (null == sample) {
			Log.debugFormatted(TAG, "Node(%d, %s): no next sample", host.getNodeId(), host.getNodeName());
			return;
		}

		{
			Log.debugFormatted(TAG, "Host(%d, %s): queue sample to SurfaceTexture: pts=%d", host.getNodeId(), host.getNodeName(), sample.timestamp);
			pendingSample = sample;

			// The render time passed to releaseSample becomes the SurfaceTexture timestamp that
			// acquireNextImage compares against.
			long timestampNS = TimeUnit.MICROSECONDS.toNanos(sample.timestamp - timeOffset);
			sinkPort.releaseSample(sample.index, timestampNS);
		}
	}

	@Override
	public float[] getTransformMatrix() {
		doCreate();
		return transformMatrix;
	}

	@Override
	public int getTexture() {
		doCreate();
		return textureId;
	}

	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		Log.debugFormatted(TAG, "Node(%d, %s): onFrameAvailable", host.getNodeId(), host.getNodeName());
		// Before API 21 the callback may arrive on any thread, so it is forwarded to the command
		// queue handler unless it is already running there.
		if (Build.VERSION.SDK_INT < 21) {
			Handler handler = commandQueue.getHandler();
			if (ThreadCompat.isCurrentThread(handler)) {
				notifyFrameReady();
			} else {
				handler.post(this::notifyFrameReady);
			}
		} else {
			notifyFrameReady();
		}
	}

	private void notifyFrameReady() {
		frameReady = true;
		pullPort.onSampleAvailable(this);
	}

	public Surface getSurface() {
		return surface;
	}

	@Override
	public long getTimestamp() {
		doCreate();
		// Long.MAX_VALUE is returned when no image has been acquired.
		return (null != currentSample) ? currentSample.timestamp : Long.MAX_VALUE;
	}

	public void setTimeEditor(TimeEditor timeEditor) {
		this.timeEditor = timeEditor;
	}

	@Override
	public SurfaceTextureSourcePort getSourcePort(int padId) {
		return (0 == padId) ? this : null;
	}

	@Override
	public TypedWriterPort getSinkPort(int padId) {
		return (0 == padId) ? this : null;
	}
}
