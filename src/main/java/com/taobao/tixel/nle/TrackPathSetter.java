/*
 * An RxJava mapper that writes the emitted output path onto one fixed VideoTrack and returns that
 * same track object, so the finished join yields the track itself.
 */
package com.taobao.tixel.nle;

import com.taobao.tixel.dom.v1.VideoTrack;

import io.reactivex.functions.Function;

final class TrackPathSetter implements Function<String, VideoTrack> {
    private final VideoTrack track;

    TrackPathSetter(final VideoTrack track) {
        this.track = track;
    }

    @Override
    public final VideoTrack apply(final String v) throws Exception {
        final VideoTrack target = TrackPathSetter.this.track;
        target.setPath(v);
        return target;
    }
}
