/*
 * Parameters for sending a video: a duration fixed at construction, added to the inherited path
 * and MIME type.
 */
package com.taobao.message.datasdk.facade.message.param;

import android.support.annotation.NonNull;

public class VideoParam extends AttachmentParam{
    private final  int duration;

    public VideoParam(@NonNull String path, int duration,  @NonNull String mimeType){
        super(mimeType, path);
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }
}
