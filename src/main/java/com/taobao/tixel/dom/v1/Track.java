package com.taobao.tixel.dom.v1;

/**
 * A track of the version 1 document.
 */
public interface Track extends com.taobao.tixel.dom.nle.Track {
}
