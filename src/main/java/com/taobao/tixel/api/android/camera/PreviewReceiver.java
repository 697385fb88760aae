/*
 * Receives a camera preview's image descriptor and its individual timed frame images.
 */
package com.taobao.tixel.api.android.camera;

import com.taobao.taopai.media.ImageDescriptor;
import com.taobao.taopai.media.TimedImage;

public interface PreviewReceiver {

    void onPreviewConfigure(ImageDescriptor descriptor);
    void onPreviewFrame(TimedImage<?> byteBufferImage);
}
