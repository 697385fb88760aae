/*
 * Parameters for a video attachment: path, MIME type and duration, all set once at construction,
 * with none of the optional text or wave data that AudioParam carries.
 */
package com.taobao.message.extmodel.message.param;

import android.support.annotation.NonNull;

public class VideoParam extends AttachmentParam {
    private final int duration;
    public VideoParam(@NonNull String path,int duration,@NonNull String mimeType) {
        super(mimeType,path);
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }
}
