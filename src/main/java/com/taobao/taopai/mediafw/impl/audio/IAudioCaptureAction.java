/*
 * Merges the audio capture device and external byte buffer source contracts into one type, adding
 * nothing of its own.
 */
package com.taobao.taopai.mediafw.impl.audio;

import com.taobao.tixel.api.android.media.AudioCaptureDevice;
import com.taobao.tixel.api.mediafw.ExternalByteBufferSource;

public interface IAudioCaptureAction extends AudioCaptureDevice, ExternalByteBufferSource {

}
