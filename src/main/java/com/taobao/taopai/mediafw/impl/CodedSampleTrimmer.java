package com.taobao.taopai.mediafw.impl;

import android.media.MediaCodec;

/**
 * Trims coded samples by time: stops at the first key frame at or after endTime, and passes
 * composition time through unshifted.
 */
public class CodedSampleTrimmer implements SeekingTimeEditor {
	private final long startTime;
	private final long endTime;
	private boolean endReached;

	public CodedSampleTrimmer(long startTimestamp, long endTimestamp) {
		this.startTime = startTimestamp;
		this.endTime = endTimestamp;
	}

	@Override
	public int feedSample(long sampleTimestamp, int sampleFlags) {
		// 3: end of stream, 0: pass the sample through
		if (endReached) {
			return 3;
		}
		// Ending only on a key frame keeps the cut on a sync point, so output can run past endTime
		// by up to one GOP.
		if (sampleTimestamp >= endTime && (sampleFlags & MediaCodec.BUFFER_FLAG_KEY_FRAME) > 0) {
			endReached = true;
			return 3;
		}
		return 0;
	}

	@Override
	public long getCompositionTime(long mediaTimestamp) {
		return mediaTimestamp;
	}

	@Override
	public void reset() {
		endReached = false;
	}

	@Override
	public long getSampleTime(long compositionTimestamp) {
		return compositionTimestamp - startTime;
	}

	@Override
	public int feedEndOfStream(long mediaTimestamp) {
		return 3;
	}

	@Override
	public long getSeekTime() {
		return startTime;
	}
}
