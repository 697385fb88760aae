package com.taobao.tixel.api.android.camera;

import com.taobao.taopai.media.ImageDescriptor;
import com.taobao.tixel.api.function.Consumer;

/**
 * A camera output that wants to know the layout of the frames it will get.
 */
public interface HasImageDescriptorConsumer {
    Consumer<ImageDescriptor> getImageDescriptorConsumer();
}
