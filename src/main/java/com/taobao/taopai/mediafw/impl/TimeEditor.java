package com.taobao.taopai.mediafw.impl;

/**
 * arbitrary edit points and offsets for a media source
 */
public interface TimeEditor {

    /**
     * send the sample
     */
    int SAMPLE_ACTION_NORMAL = 0;

    /**
     * seek and send the sample
     */
    int SAMPLE_ACTION_SEEK = 1;

    /**
     * do not send the sample
     */
    int SAMPLE_ACTION_DROP = 2;

    /**
     * the media source has reached its playout limit. reaching {@link #SAMPLE_ACTION_EOS}
     * is an idempotent operation. the Time Editor device will ignore all calls to
     * via {@link #feedSample(long, int)} via {@link SeekingTimeEditor#feedEndOfStream(long)}
     * after it has returned {@link #SAMPLE_ACTION_EOS}.
     */
    int SAMPLE_ACTION_EOS = 3;

    /**
     * derive the composition time for a input sample.
     *
     * @param decodeTime the presentation timestamp with respects the input file.
     * @return compositionOffset the serial time with respects to the output composition
     */
    long getCompositionTime(long decodeTime);

    /**
     * determines the time editor's impression of what to do with the sample.
     *
     * @param sampleTime the decodeTime of the sample.
     * @param action See {@link #SAMPLE_ACTION_NORMAL}
     */
    int feedSample(long sampleTime, int action);

}
