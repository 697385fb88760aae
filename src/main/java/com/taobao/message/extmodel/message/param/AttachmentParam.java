/*
 * Package-private base for attachment parameters, holding the MIME type and file path that the
 * audio, image and video subclasses pass up from their constructors.
 */
package com.taobao.message.extmodel.message.param;

import android.support.annotation.NonNull;

class AttachmentParam {
    @NonNull
    protected final String mimeType;
    @NonNull
    protected final String path;

    /**
     * Takes mimeType before path, the reverse of the subclass constructors, which list path first.
     */
    AttachmentParam(@NonNull String mimeType,@NonNull String path){
        this.mimeType = mimeType;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }
}
