/*
 * Wraps MediaExtractor as a source node with one push port per track. setDataLocator opens the
 * source and builds one ExtractorTrack per track; onStart selects only the tracks that have a
 * linked consumer, seeks to the editor's start time, and starts reading. The read loop asks the
 * optional SeekingTimeEditor whether to pass, skip, loop back or end each sample. dispatchSample
 * hands a pass to the track's consumer, which pulls the bytes through ExtractorTrack.readSample,
 * and the extractor advances only when the consumer accepts the sample. requestSample posts an
 * input event that reruns the loop.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.taobao.taopai.logging.Log;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.SimplePushPort;
import com.taobao.taopai.mediafw.TypedConsumerPort;
import com.taobao.taopai.mediafw.TypedReader;
import com.taobao.tixel.android.media.DefaultDataLocator;
import com.taobao.taopai.media.MediaFormatSupport;
import com.taobao.tixel.android.media.MediaInterop;
import com.taobao.tixel.media.DataLocator;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

public class DefaultMediaExtractor extends AbstractHandlerNode {
	private SeekingTimeEditor timeEditor;
	private MediaExtractor extractor;
	private ExtractorTrack[] tracks;

	public DefaultMediaExtractor(MediaNodeHost host, Looper handler) {
		super(host, handler);
	}

	public void setDataLocator(@NonNull DataLocator fileLocator) throws IOException {
		DefaultDataLocator locator = (DefaultDataLocator) fileLocator;

		// The previous extractor is released, and the tracks array is rebuilt below, which drops
		// any consumer links made earlier.
		if (extractor != null) {
			extractor.release();
			extractor = null;
		}

		MediaExtractor extractor = new MediaExtractor();
		MediaInterop.setDataSource(extractor, locator);
		this.extractor = extractor;

		final int trackCount = this.extractor.getTrackCount();
		this.tracks = new ExtractorTrack[trackCount];

		for (int trackIndex = 0; trackIndex < trackCount; ++trackIndex) {
			this.tracks[trackIndex] = new ExtractorTrack(trackIndex);
			this.tracks[trackIndex].format = this.extractor.getTrackFormat(trackIndex);

			MediaFormatSupport.updateFormat(locator, this.tracks[trackIndex].format);
		}
	}

	public void setDataSource(@NonNull String filePath) throws IOException {
		setDataLocator(new DefaultDataLocator(filePath));
	}

	@Override
	protected void onInput(int pad) throws Throwable {
		while (readNextSample()) ;
	}

	private boolean handleEndOfStream() {
		boolean success = true;

		if (null != timeEditor) {
			long timestamp = Long.MIN_VALUE;
			for (ExtractorTrack track : tracks) {
				if (null != track.consumer) {
					// The last linked track in array order wins, and Long.MIN_VALUE is the
					// fallback handed to getDuration.
					timestamp = MediaFormatSupport.getDuration(track.format, Long.MIN_VALUE);
				}
			}
			// Result 1 seeks back and keeps reading without signalling the end; 0 and any other
			// value signal the end to every linked track.
			switch (timeEditor.feedEndOfStream(timestamp)) {
				case 0:
					break;
				case 1:
					// seek back to the start
					timestamp = timeEditor.getSeekTime();
					extractor.seekTo(timestamp, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
					success = false;
					break;
			}
		}

		if (success) {
			notifyTrackSamples();
		}

		return success;
	}

	/**
	 * @return true if reading should continue
	 */
	private boolean readNextSample() {
		final long timestamp = extractor.getSampleTime();
		Log.debugFormatted("DefaultMediaExtractor", "Node(%d, %s): sample timestamp=%d", host.getNodeId(), host.getNodeName(), timestamp);
		// MediaExtractor returns a negative sample time once no samples remain.
		if (timestamp < 0) {
			return !handleEndOfStream();
		}

		final int sampleFlags = extractor.getSampleFlags();
		int result;
		if (null != timeEditor) {
			result = timeEditor.feedSample(timestamp, sampleFlags);
			// Result 2 skips the sample without dispatching it, 1 seeks to the start, and 3 ends;
			// any other value dispatches at the composition time.
			switch (result) {
				default:
					result = dispatchSample(timeEditor.getCompositionTime(timestamp), sampleFlags);
					break;
				case 2:
					// skip the sample
					extractor.advance();
					result = 0;
					break;
				case 1:
					// seek back to the start
					long seekTime = timeEditor.getSeekTime();
					extractor.seekTo(seekTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
					result = 0;
					break;
				case 3:
					// end of stream
					handleEndOfStream();
					// The loop stops here even if feedEndOfStream asked for a seek back; reading
					// resumes on the next input event.
					result = -1;
					break;
			}
		} else {
			result = dispatchSample(timestamp, sampleFlags);
		}

		// A negative consumer result leaves the extractor unadvanced, so the same sample is
		// offered again later.
		return result >= 0;
	}

	private int dispatchSample(long timestamp, int sampleFlags) {
		int selectedTrackIndex = extractor.getSampleTrackIndex();
		ExtractorTrack selectedTrack = this.tracks[selectedTrackIndex];

		int result;
		selectedTrack.sampleFlags = sampleFlags;
		selectedTrack.sampleTime = timestamp;

		if (null != selectedTrack.consumer) {
			result = selectedTrack.consumer.consumeSample(selectedTrack);
		} else {
			Log.warnFormatted("DefaultMediaExtractor", "sample track=%d ignored", selectedTrackIndex);
			result = -1;
		}

		// The extractor advances only after the consumer accepts the sample; a refused sample is
		// read again on the next pass.
		if (result >= 0) {
			extractor.advance();
		}

		return result;
	}

	@Override
	protected void onStop() throws Throwable {
	}

	@Override
	protected void onStart() throws Throwable {
		for (ExtractorTrack track : tracks) {
			if (null == track.consumer) {
				// Unselected tracks yield no samples, so the reader sees data only from the tracks
				// that have a consumer.
				extractor.unselectTrack(track.trackIndex);
			} else {
				extractor.selectTrack(track.trackIndex);
				Log.infoFormatted("DefaultMediaExtractor", "Node(%d, %s): selectTrack %d", host.getNodeId(), host.getNodeName(), track.trackIndex);
			}
		}

		if (null != timeEditor) {
			final long timestamp = timeEditor.getSeekTime();
			extractor.seekTo(timestamp, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
		}

		onInput(0);
	}

	@Override
	protected int onPrepare() throws Throwable {
		if (null == extractor) {
			return -1;
		}
		return 0;
	}

	@Override
	public void close() {
	}

	public MediaFormat getTrackFormat(int trackId) {
		return this.tracks[trackId].format;
	}

	public void setTimeEditor(SeekingTimeEditor timeEditor) {
		this.timeEditor = timeEditor;
	}

	@Override
	public void setSourcePortLink(int sinkIndex, ConsumerPort pin) {
		// sinkIndex indexes the tracks array, so setDataLocator must run before links are set.
		this.tracks[sinkIndex].consumer = (TypedConsumerPort<MediaSample<ByteBuffer>>) pin;
	}

	@Override
	public SimplePushPort getSourcePort(int padId) {
		if (null != this.tracks) {
			if (this.tracks.length > padId) {
				return this.tracks[padId];
			}
		}

		return null;
	}

	@Override
	protected int handleIntPairCommand(int msec, int mode) {
		// For example, msec 1500 becomes 1,500,000 us, and mode is passed through as the seek
		// mode.
		long timestamp = TimeUnit.MILLISECONDS.toMicros(msec);
		extractor.seekTo(timestamp, mode);
		return 0;
	}

	private class ExtractorTrack implements SimplePushPort, TypedReader<MediaSample<ByteBuffer>> {
		final int trackIndex;
		long sampleTime;
		int sampleFlags;
		TypedConsumerPort<MediaSample<ByteBuffer>> consumer;
		MediaFormat format;

		public ExtractorTrack(int index) {
			this.trackIndex = index;
		}

		@Override
		public int readSample(MediaSample<ByteBuffer> sample) {
			final ByteBuffer buffer = sample.data;
			{
				final long timestamp = sample.timestamp = sampleTime;
				// The duration field carries the timestamp, which DefaultMediaMuxer writes as the
				// decoding time.
				sample.duration = timestamp;
				sample.flags = sampleFlags;
			}

			final int position = buffer.position();
			// Data is written at the buffer's current position; the limit grows only when bytes
			// were read, and the count, which can be negative, is returned as is.
			int bytesRead = extractor.readSampleData(buffer, position);

			if (bytesRead > 0) {
				((Buffer) buffer).limit(position + bytesRead);
			}

			Log.debugFormatted("DefaultMediaExtractor", "Node(%d, %s): readSample track=%d %d +%d pts=%d", host.getNodeId(), host.getNodeName(), trackIndex, position, bytesRead, sample.timestamp);

			return bytesRead;
		}

		@Override
		public void requestSample() {
			postInputEvent(trackIndex);
		}
	}

	private void notifyTrackSamples() {
		for (ExtractorTrack track : tracks) {
			if (track.consumer != null) {
				host.setIntValue(track.trackIndex);
			}
		}
	}
}
