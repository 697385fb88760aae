package com.taobao.taopai.business.view.crop.callback;

/**
 * Shared error path for the crop, load and save callbacks.
 */
public interface Callback {

    /**
     * Called when an error has occurred.
     */
    void onError();
}
