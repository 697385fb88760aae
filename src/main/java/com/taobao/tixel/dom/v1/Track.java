package com.taobao.tixel.dom.v1;

import java.io.Serializable;

/**
 * A track of the version 1 document. Serializable, as the document is, so a track can go into a
 * Bundle.
 */
public interface Track extends com.taobao.tixel.dom.nle.Track, Serializable {
}
