/*
 * Answers yes-or-no flow questions from the Config held by the Pissarro singleton. Each method
 * fetches that config again on every call, so it always reflects the current config. The methods
 * combine isValid and the camera, GIF, original and preview flags in different ORs.
 */
package com.taobao.taopai.business.image.external;

import com.taobao.taopai.business.image.Pissarro;

public class FlowUtils {

    public static boolean isFlowEnabled(){
        return Pissarro.getInstance().getConfig().isValid();
    }

    public static boolean isOriginalOrPreviewFlow(){
        Config config = Pissarro.getInstance().getConfig();
        return config.isValid() || config.isEnablePreview() || config.isEnableOriginal();
    }

    public static boolean isAnyFlowEnabled() {
        Config config = Pissarro.getInstance().getConfig();
        return config.isValid() || config.isShowCamera() || config.isShowGif() || config.isEnableOriginal() || config.isEnablePreview();
    }

    /**
     * Unlike isOriginalOrPreviewFlow, this leaves isValid out and looks only at the preview and
     * original flags.
     */
    public static boolean isPreviewFlow(){
        Config config = Pissarro.getInstance().getConfig();
        return config.isEnablePreview() || config.isEnableOriginal();
    }

    public static boolean isCameraOrGifFlow() {
        Config config = Pissarro.getInstance().getConfig();
        return config.isShowCamera() || config.isShowGif() || config.isEnableOriginal() || config.isEnablePreview();
    }
}
