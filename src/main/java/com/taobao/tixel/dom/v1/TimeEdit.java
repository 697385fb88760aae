package com.taobao.tixel.dom.v1;

/**
 * A change of the playback time of a media track.
 */
public interface TimeEdit {
}
