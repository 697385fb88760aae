package com.taobao.taopai.stage;

import com.taobao.taopai.media.TimedImage;
import com.taobao.taopai.stage.content.ResourceView;

/**
 * Told of the faces found in a camera frame (an empty view when none), on the detector's thread.
 */
public interface OnFaceDetectedListener {
    void updateFaceInfo(ResourceView faces, TimedImage<?> image);
}
