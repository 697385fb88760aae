package com.taobao.messagesdkwrapper.messagesdk.config.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * The config of one business, as the native config manager gives it.
 */
@Keep
public class BizConfigInfo implements Serializable {

    /**
     * The business's config, a JSON text.
     */
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
