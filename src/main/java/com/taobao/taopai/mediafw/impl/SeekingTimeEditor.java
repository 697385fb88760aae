package com.taobao.taopai.mediafw.impl;

/**
 * specialized TimeEditor that can request seeking
 */
public interface SeekingTimeEditor extends TimeEditor {

    /**
     * get the time position to which this Time Editor want to seek
     */
    long getSeekTime();

    /**
     * inform the time editor that the demuxer has fed the samples
     *
     * @param timestamp the current position when the demuxer has consumed the input sample
     * @return see {@link #SAMPLE_ACTION_EOS}
     */
    int feedEndOfStream(long timestamp);

    /**
     * reset for another cycle
     */
    void reset();

    /**
     * derive the final sample time from the composition time
     */
    long getSampleTime(long compositionTime);
}
