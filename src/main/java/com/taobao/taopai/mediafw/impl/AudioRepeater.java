/*
 * Time editor that loops a whole source stream. Each end of stream records the stream length as
 * loopLength and advances offset by it, so composition time is offset plus sample time, starting
 * from baseTime. feedSample and feedEndOfStream return 3 once composition time reaches endTime;
 * reset restores the initial offset and clears loopLength.
 */
package com.taobao.taopai.mediafw.impl;

public class AudioRepeater
    implements SeekingTimeEditor
{
    private final long baseTime;
    private final long endTime;

    private long offset;
    private long loopLength;

    public AudioRepeater(long baseTime, long endTime) {
        this.baseTime = baseTime;
        this.endTime = endTime;
        this.offset = baseTime;
    }

    @Override
    public int feedEndOfStream(long presentationTimeUs) {
        // With baseTime 0 and a 5000000 stream, offset becomes 5000000, so a sample at 1000000
        // next pass maps to 6000000.
        this.loopLength = presentationTimeUs;
        this.offset += presentationTimeUs;
        if (this.offset >= this.endTime) {
            return 3;
        }
        return 1;
    }

    @Override
    public int feedSample(long sampleTime, int flags) {
        if (getCompositionTime(sampleTime) >= this.endTime) {
            return 3;
        }
        return 0;
    }

    @Override
    public long getCompositionTime(long sampleTime) {
        return this.offset + sampleTime;
    }

    @Override
    public long getSampleTime(long compositionTime) {
        // Before the first end of stream loopLength is 0, so no modulo is taken and only baseTime
        // is added.
        return 0 == this.loopLength
            ? compositionTime + this.baseTime
            : compositionTime % this.loopLength + this.baseTime;
    }

    @Override
    public long getSeekTime() {
        // A negative offset, from a negative baseTime, seeks to -baseTime; otherwise seeking
        // starts at 0.
        return
            this.offset < 0
            ? -this.baseTime
            : 0
            ;
    }

    @Override
    public void reset() {
        this.offset = this.baseTime;
        this.loopLength = 0;
    }
}
