/*
 * Hands a consumer to the host by posting a task on its command queue, so setOutputLink runs
 * later; the consumer must be a TextureOutputLink, or the cast fails inside that task.
 */
package com.taobao.taopai.stage;

import com.taobao.taopai.mediafw.TextureOutputLink;
import com.taobao.tixel.api.mediafw.DeviceImageConsumer;

public class VideoOutputExtension extends AbstractExtension {

    private ExtensionHost host;

    public VideoOutputExtension(ExtensionHost host) {
        this.host = host;
    }

    public void attachConsumer(DeviceImageConsumer outputLink) {
        this.host.getCommandQueue().post(() -> {
            host.setOutputLink((TextureOutputLink) outputLink);
        });
    }
}
