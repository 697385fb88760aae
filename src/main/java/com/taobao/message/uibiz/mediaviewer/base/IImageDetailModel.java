package com.taobao.message.uibiz.mediaviewer.base;

/**
 * Loads the items for the preview page asynchronously.
 */
public interface IImageDetailModel {

    /**
     * load model
     *
     * @param callback
     */
    void loadModel(IMessageLoadCallback callback);
}
