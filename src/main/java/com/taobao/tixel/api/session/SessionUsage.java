package com.taobao.tixel.api.session;

/**
 * Usage modes for a session; UNSPECIFIED is the neutral value when no mode applies.
 */
public enum SessionUsage {

    /**
     * An Unspecified usage.
     */
    UNSPECIFIED,

    /**
     * Image capture mode.
     */
    IMAGE_CAPTURE,

    /**
     * Image edit mode.
     */
    IMAGE_EDIT,

    /**
     * Image preview mode.
     */
    IMAGE_PREVIEW,

    /**
     * Video capture mode.
     */
    VIDEO_CAPTURE,

    /**
     * Video edit mode.
     */
    VIDEO_EDIT,

    /**
     * Video preview mode.
     */
    VIDEO_PREVIEW,

    /**
     * Video import mode.
     */
    VIDEO_IMPORT,

    /**
     * Video export mode.
     */
    VIDEO_EXPORT,
}
