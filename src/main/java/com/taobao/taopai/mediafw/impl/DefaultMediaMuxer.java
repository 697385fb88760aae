/*
 * Collects encoded samples from per-track producers and writes them into a MediaMuxer. Tracks are
 * added with addTrack before start; onStart registers each format, records the muxer track id,
 * posts an output event toward each producer, and then starts the muxer. With pushMode off, onSink
 * interleaves by pulling from the unfinished track with the lowest last written DTS; with it on,
 * it drains each unfinished track until its producer returns a negative status. Timeouts mark a
 * track finished, and once every track is finished the host is given -1.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaFormat;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.MediaMuxer;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.SimplePullPort;
import com.taobao.taopai.mediafw.TypedProducerPort;
import com.taobao.taopai.mediafw.TypedWriter;
import com.taobao.taopai.tracking.MediaMuxerTracker;
import com.taobao.tixel.android.media.DefaultDataLocator;
import com.taobao.tixel.android.media.MediaInterop;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class DefaultMediaMuxer extends AbstractHandlerNode {
	private final MediaMuxer muxer;
	private final ArrayList<MuxerTrack> tracks = new ArrayList<>();
	private MediaMuxerTracker tracker;
	/**
	 * This value is compared with the muxer track id, not the list index; -1 turns progress
	 * reports off.
	 */
	private int progressTrack = -1;
	private boolean pushMode;

	public DefaultMediaMuxer(MediaNodeHost host, Looper handler, @NonNull String outputFile) throws IOException {
		this(host, handler, new DefaultDataLocator(outputFile));
	}

	public DefaultMediaMuxer(MediaNodeHost host, Looper handler, DefaultDataLocator locator) throws IOException {
		super(host, handler);
		muxer = MediaInterop.createMuxer(locator);
	}

	@Override
	protected void onTimeout(int pad) {
		MuxerTrack track = tracks.get(pad);
		track.finished = true;
		postOutputEvent(pad);
	}

	@Override
	public SimplePullPort getSinkPort(int padId) {
		return tracks.get(padId);
	}

	@Override
	public void setSinkPortLink(int padId, ProducerPort pin) {
		this.tracks.get(padId).producer = (TypedProducerPort<MediaSample<ByteBuffer>>) pin;
	}

	@Override
	protected void onStart() throws Throwable {
		if (null != tracker) {
			tracker.onStart();
		}

		for (MuxerTrack track : tracks) {
			int trackId = muxer.addTrack(track.format);
			final String mime = track.format.getString(android.media.MediaFormat.KEY_MIME);
			// trackId must be set before notifyProducer, because the posted output event is keyed
			// by it.
			track.trackId = trackId;
			Log.infoFormatted("DefaultMediaMuxer", "Node(%d, %s), addTrack: %d mime=%s", host.getNodeId(), host.getNodeName(), trackId, mime);
			track.notifyProducer();
		}

		muxer.start();
	}

	@Override
	protected void onStop() throws Throwable {
		muxer.stop();

		if (null != tracker) {
			tracker.onStop();
		}
	}

	@Override
	public void close() throws IOException {
		muxer.close();
	}

	public void setProgressTrack(int progressTrack) {
		this.progressTrack = progressTrack;
	}

	public void setTracker(MediaMuxerTracker tracker) {
		this.tracker = tracker;
	}

	/**
	 * Writes one sample to the muxer and reports progress for the progress track.
	 */
	private int writeSampleData(MuxerTrack track, MediaSample<ByteBuffer> mediaSample) {
		if (null != tracker) {
			tracker.onWriteMediaSimple(track.format);
		}

		final int trackIndex = track.trackId;
		final ByteBuffer data = mediaSample.data;
		final int offset = data.position();
		// The range from the buffer's position up to its limit is what gets written.
		final int size = data.remaining();
		final int flags = mediaSample.flags;
		final long presentationTimeUs = mediaSample.timestamp;
		// The duration field is written as the decoding time and recorded as lastDts for
		// interleaving.
		final long decodingTimeUs = mediaSample.duration;
		track.lastDts = decodingTimeUs;

		Log.debugFormatted("DefaultMediaMuxer", "Node(%d, %s): writeSampleData+ %d pts=%d dts=%d size=%d", host.getNodeId(), host.getNodeName(), trackIndex, presentationTimeUs, decodingTimeUs, size);

		try {
			muxer.writeSampleData(trackIndex, data, offset, size, presentationTimeUs, decodingTimeUs, flags);
		} catch (Throwable ex) {
			Log.errorFormatted("DefaultMediaMuxer", ex, "Node(%d, %s): failed to write sample", host.getNodeId(), host.getNodeName());
			// A failed write is reported with code 1025, but 0 is still returned, so draining
			// continues.
			host.reportError(ex, 1025);
		}

		Log.debugFormatted("DefaultMediaMuxer", "Node(%d, %s): writeSampleData-", host.getNodeId(), host.getNodeName());

		if (progressTrack == trackIndex) {
			// The DTS becomes seconds: 2500000 us reports 2.5.
			host.setFloatValue(decodingTimeUs / 1E06F);
		}

		return 0;
	}

	public void setPushMode(boolean pushMode) {
		this.pushMode = pushMode;
	}

	@Override
	protected void onSink(int pad) throws Throwable {
		if (pushMode) {
			drainPushed();
		} else {
			drainInterleaved();
		}
	}

	private void drainPushed() {
		int work = 0;
		for (MuxerTrack track : tracks) {
			if (track.finished) {
				continue;
			}
			TypedProducerPort<MediaSample<ByteBuffer>> producer = track.producer;
			int status;
			// Each non-negative status counts as one sample written; a negative status moves on to
			// the next track.
			while (0 <= (status = producer.produceSample(track))) {
				++work;
			}
		}

		// A pass with no samples written checks for completion, and tracks are marked finished
		// only by onTimeout.
		if (0 == work) {
			allTracksFinished();
		}
	}

	private void drainInterleaved() {
		MuxerTrack selectedTrack;
		// The track is chosen again after each write because lastDts changes; a negative status
		// pauses until the next sink event.
		while (null != (selectedTrack = selectNextTrack())) {
			int status = selectedTrack.producer.produceSample(selectedTrack);
			if (0 > status) {
				return;
			}
		}
		allTracksFinished();
	}

	public int addTrack(MediaFormat format) {
		final int trackIndex = this.tracks.size();
		MuxerTrack track = new MuxerTrack();
		track.format = format;
		this.tracks.add(track);
		return trackIndex;
	}

	/**
	 * Selects the unfinished track with the lowest last written DTS.
	 */
	private MuxerTrack selectNextTrack() {
		MuxerTrack selectedTrack = null;
		// For example, audio at 40000 and video at 33000 picks video; on ties the earlier track
		// wins.
		long dts = Long.MAX_VALUE;
		for (MuxerTrack track : this.tracks) {
			if (track.finished) {
				continue;
			}
			long x = track.lastDts;
			if (x < dts) {
				dts = x;
				selectedTrack = track;
			}
		}
		return selectedTrack;
	}

	private boolean allTracksFinished() {
		for (MuxerTrack track : tracks) {
			if (false == track.finished) {
				return false;
			}
		}
		// -1 is the value sent to the host once all tracks are finished.
		host.setIntValue(-1);
		return true;
	}

	private class MuxerTrack implements SimplePullPort, TypedWriter<MediaSample<ByteBuffer>> {
		int trackId;
		MediaFormat format;
		TypedProducerPort<MediaSample<ByteBuffer>> producer;
		/**
		 * Starting at Long.MIN_VALUE makes a track with no samples written the first one selected.
		 */
		long lastDts = Long.MIN_VALUE;
		boolean finished;

		public void notifyProducer() {
			onSampleAvailable(producer);
		}

		@Override
		public int writeSample(MediaSample<ByteBuffer> mediaSample) {
			return DefaultMediaMuxer.this.writeSampleData(this, mediaSample);
		}

		@Override
		public void onSampleAvailable(ProducerPort port) {
			DefaultMediaMuxer.this.postOutputEvent(trackId);
		}
	}
}
