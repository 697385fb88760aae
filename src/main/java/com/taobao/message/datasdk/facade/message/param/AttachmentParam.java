/*
 * Holds the MIME type and file path shared by the audio, image and video send parameters; both are
 * fixed at construction and afterwards only read.
 */
package com.taobao.message.datasdk.facade.message.param;

import android.support.annotation.NonNull;

class AttachmentParam {
    @NonNull
    protected final  String mimeType;
    @NonNull
    protected final  String path;


    AttachmentParam(@NonNull String mimeType, @NonNull String path){
        this.mimeType = mimeType;
        this.path = path;
    }

    public String getMimeType() {
        return mimeType;
    }
    public String getPath(){
        return path;
    }
}
