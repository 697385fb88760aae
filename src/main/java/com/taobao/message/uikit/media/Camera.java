/*
 * doTakePhoto starts a capture and reports back through the listener with either the saved
 * ImageInfo or a save error.
 */
package com.taobao.message.uikit.media;

public interface Camera {

    public interface OnCaptureImageListener {
        public abstract void onCaptureImageSaveFinish(ImageInfo info);
        
        public abstract void onCaptureImageSaveError();
    }
    
    public void doTakePhoto(OnCaptureImageListener listener);

}
