package com.taobao.tixel.api.android.camera;

import com.taobao.taopai.media.ImageDescription;
import com.taobao.tixel.api.function.Consumer;

/**
 * A camera output that wants to know the description of the frames it will get.
 */
public interface HasImageDescriptionConsumer {
    Consumer<ImageDescription> getImageDescriptorConsumer();
}
