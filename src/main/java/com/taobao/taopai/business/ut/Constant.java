/*
 * Declares string keys in two groups: device keys prefixed D_KEY_ and measurement keys prefixed
 * M_KEY_. Device values are upper case and measurement values lower snake case, so no key string
 * appears in both groups.
 */
package com.taobao.taopai.business.ut;

public interface Constant {
    /**
     * [device]
     */
    String D_KEY_GL_VERSION = "GL_VERSION";

    String D_KEY_GL_VENDOR = "GL_VENDOR";

    String D_KEY_GL_RENDERER = "GL_RENDERER";

    String D_KEY_FACE_BACKEND = "FACE_BACKEND";

    String D_KEY_WIDTH = "WIDTH";

    String D_KEY_HEIGHT = "HEIGHT";

    /**
     * [measurements]
     */
    String M_KEY_TIME = "time";

    String M_KEY_DURATION = "duration";

    String M_KEY_COUNT = "count";

    String M_KEY_VIDEO_FRAME_COUNT = "video_frame_count";

    String M_KEY_AUDIO_FRAME_COUNT = "audio_frame_count";

    String M_KEY_INTERVAL = "interval";

    String M_KEY_VIDEO_SAMPLE_SIZE = "video_sample_size";
}
