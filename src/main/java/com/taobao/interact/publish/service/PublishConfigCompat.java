package com.taobao.interact.publish.service;

/**
 * Reads a publish config for the screens; a missing config (a screen restored without one) asks
 * for no step and one image.
 */
public class PublishConfigCompat {

    private final PublishConfig config;

    public PublishConfigCompat(PublishConfig config) {
        this.config = config;
    }

    public boolean isRequestCrop() {
        return config != null && config.isCropper();
    }

    public boolean isRequestFilter() {
        return config != null && config.isFilter();
    }

    public boolean isRequestSticker() {
        return config != null && config.isSticker();
    }

    public boolean isRequestOriginal() {
        return config != null && config.isOrigin();
    }

    public boolean isMultiable() {
        return config != null && config.isMultiable();
    }

    public int getMaxMultiCount() {
        return isMultiable() ? config.getMaxCount() : 1;
    }
}
