/*
 * Base for customizers that keep the TaopaiParams passed down by the provider and react to changes
 * through onParamsChanged; it also groups capture mode strings.
 */
package com.taobao.taopai.custom.api;

import com.taobao.taopai.business.common.model.TaopaiParams;

/**
 * 淘拍扩展的抽象基类
 */
public abstract class TaopaiCustomizer {
    protected TaopaiParams taopaiParams;

    protected abstract void onParamsChanged();

    protected void setTaopaiParams(TaopaiParams taopaiParams) {
        // The hook fires when no params are held or a different instance arrives, so passing null
        // while null is held fires it, but passing the same instance again does not.
        if (this.taopaiParams == null || taopaiParams != this.taopaiParams) {
            this.taopaiParams = taopaiParams;
            onParamsChanged();
        }
    }



    public interface Constants {


        interface CAPTURE_MODE {
            String PICTURE = "record_mode_pic";
            String VIDEO = "record_mode_video";
        }

    }
}
