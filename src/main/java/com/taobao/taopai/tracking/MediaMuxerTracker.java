/*
 * Muxer hooks for start, stop and each written sample, which is given its MediaFormat.
 */
package com.taobao.taopai.tracking;

import android.media.MediaFormat;

public interface MediaMuxerTracker {

    void onStart();

    void onStop();

    void onWriteMediaSimple(MediaFormat format);
}
