/*
 * Time editor that loops the source range [rangeStart, rangeEnd) and maps each sample time to a
 * composition time by adding accumulatedTime, the length of passes already completed. feedSample
 * returns 0 to keep a sample, 1 when a pass reaches rangeEnd, 2 for a sample before the range and
 * 3 once the composition reaches maxDuration; feedEndOfStream returns 1 or 3. Instances come from
 * Builder, and reset clears the accumulated time for a new run.
 */
package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.logging.Log;

/**
 * Repeats the audio of a selected range until the composition reaches its maximum duration.
 * Samples before the start of the range are skipped.
 */
public class AudioRangeRepeater
        implements SeekingTimeEditor {
    private final long rangeStart;
    private final long rangeEnd;
    private final long maxDuration;
    private final boolean absoluteTime;

    private long accumulatedTime;

    @Override
    public int feedEndOfStream(long presentationTimeUs) {
        // A pass cut short by end of stream adds only what it covered: range 2000000..10000000
        // with EOS at 6000000 adds 4000000.
        this.accumulatedTime += presentationTimeUs - this.rangeStart;
        if (this.accumulatedTime >= this.maxDuration) {
            return 3;
        }
        return 1;
    }

    @Override
    public int feedSample(long sampleTime, int flags) {
        // A sample at or past rangeEnd closes a full pass: range 1000000..3000000 adds 2000000.
        if (sampleTime >= this.rangeEnd) {
            this.accumulatedTime += this.rangeEnd - this.rangeStart;
            return 1;
        }

        if (sampleTime < this.rangeStart) {
            Log.errorFormatted("AudioRangeRepeater", "BUG: sample time before selected range: %d < %d",
                    sampleTime, this.rangeStart);
            return 2;
        }

        // The composition time, not the raw sample time, is compared with the limit.
        if (getCompositionTime(sampleTime) >= this.maxDuration) {
            return 3;
        }

        return 0;
    }

    @Override
    public long getCompositionTime(long sampleTime) {
        // Clamped so a time before rangeStart maps to accumulatedTime rather than earlier.
        long offset = Math.max(0, sampleTime - this.rangeStart);

        // Absolute mode ignores accumulation and returns the source time unchanged.
        if (this.absoluteTime) {
            return sampleTime;
        }

        // With accumulatedTime 4000000 and rangeStart 1000000, sample 1500000 maps to 4500000.
        return this.accumulatedTime + offset;
    }

    @Override
    public long getSampleTime(long compositionTime) {
        // Wraps a composition time back into the range: range 1000000..3000000 and composition
        // 5000000 give 5000000 % 2000000 + 1000000 = 2000000.
        long presentationTime = compositionTime % (this.rangeEnd - this.rangeStart) + this.rangeStart;

        return presentationTime;
    }

    @Override
    public long getSeekTime() {
        return this.rangeStart;
    }

    @Override
    public void reset() {
        this.accumulatedTime = 0;
    }

    private AudioRangeRepeater(Builder builder) {
        // positive range
        this.rangeStart = builder.rangeStart;
        // An empty or reversed range is logged and made open-ended.
        if (builder.rangeEnd <= builder.rangeStart) {
            this.rangeEnd = Long.MAX_VALUE;
            Log.errorFormatted("AudioRangeRepeater", "invalid range: %d -> %d", builder.rangeStart, builder.rangeEnd);
        } else {
            this.rangeEnd = builder.rangeEnd;
        }

        // computeDuration works from the builder's own values, not the adjusted rangeEnd above.
        this.maxDuration = builder.computeDuration();
        this.absoluteTime = builder.absoluteTime;
    }

    public static class Builder {
        private long rangeStart;
        private long rangeEnd = Long.MAX_VALUE;

        private long limit = 0;
        private boolean unbounded;

        private boolean absoluteTime;

        public Builder setRange(long timeFrom, long timeTo) {
            this.rangeStart = timeFrom;
            this.rangeEnd = timeTo;
            return this;
        }

        public Builder setAbsoluteTime(boolean absoluteTime) {
            this.absoluteTime = absoluteTime;
            return this;
        }

        /**
         * Precedence: unbounded wins, then any nonzero limit, then the range length; a limit of 0
         * counts as unset.
         */
        long computeDuration() {
            if (this.unbounded) {
                return Long.MAX_VALUE;
            }

            if (0 != this.limit) {
                return this.limit;
            }

            return this.rangeEnd - this.rangeStart;
        }

        public Builder setUnbounded(boolean unbounded) {
            this.unbounded = unbounded;
            return this;
        }

        public Builder setLimit(long limit) {
            this.limit = limit;
            return this;
        }

        public AudioRangeRepeater build() {
            return new AudioRangeRepeater(this);
        }
    }
}
