/*
 * Holds one clip's file path, raw duration and speed factor; each duration getter multiplies
 * duration by speed before converting, and the copy constructor copies all three fields.
 */
package com.taobao.taopai.clip;

import java.util.concurrent.TimeUnit;

@Deprecated
public class TPVideoBean {
    public String videoFile;
    public long duration;
    public float speed = 1.0f;

    public TPVideoBean(TPVideoBean b) {
        this.videoFile = b.videoFile;
        this.duration = b.duration;
        this.speed = b.speed;
    }

    public TPVideoBean() {
    }

    /**
     * Example: duration 3000 at speed 0.5 gives 1,500,000; the product is truncated to whole ms
     * before conversion.
     */
    public long getDurationMicros() {
        return TimeUnit.MILLISECONDS.toMicros((long) (duration * speed));
    }

    public float getDurationSeconds() {
        return duration * speed / 1000f;
    }

    public long getDurationMillis() {
        return (long) (duration * speed * 1000f);
    }

    @Override
    public String toString() {
        return "[videoFile:" + this.videoFile + ",videoTimes:" + this.duration + "]";
    }

}
