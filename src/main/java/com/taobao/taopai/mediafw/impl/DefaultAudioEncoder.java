/*
 * Corrects encoded audio output timestamps so that each one advances by at least one frame
 * duration past the previous one. The frame duration is computed from the output sample rate when
 * the codec config buffer arrives.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Looper;

import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.MediaCodecContext;
import com.taobao.taopai.mediafw.MediaNodeHost;

import java.nio.ByteBuffer;

public class DefaultAudioEncoder extends MediaCodecEncoder {
	private int samplesPerFrame = 1024;
	private int sampleRate;
	private long frameDurationUs;
	private long lastPtsUs = Long.MIN_VALUE;

	public DefaultAudioEncoder(MediaNodeHost host, Looper handler, MediaCodecContext codecContext) {
		super(host, handler, codecContext);
	}

	@Override
	protected void onSampleEncoded(ByteBuffer buffer, MediaCodec.BufferInfo info) {
		// At 44100 Hz a frame lasts 1024*1000000/44100 = 23219 us; with the last value at 100000,
		// a timestamp of 110000 is raised to 123219.
		if (lastPtsUs + frameDurationUs > info.presentationTimeUs) {
			Log.debugFormatted("DefaultAudioEncoder", "Node(%d, %s): fixing timestamp %d", host.getNodeId(), host.getNodeName(), info.presentationTimeUs);
			info.presentationTimeUs = lastPtsUs + frameDurationUs;
		}

		lastPtsUs = info.presentationTimeUs;
	}

	@Override
	protected void onCodecConfig(ByteBuffer buffer, MediaCodec.BufferInfo info) {
		MediaFormat outputFormat = getOutputFormat();
		sampleRate = outputFormat.getInteger(android.media.MediaFormat.KEY_SAMPLE_RATE);
		// Integer division truncates here; until this runs frameDurationUs is 0, so only
		// timestamps that go backwards are raised.
		frameDurationUs = samplesPerFrame * 1000000L / sampleRate;
	}
}
