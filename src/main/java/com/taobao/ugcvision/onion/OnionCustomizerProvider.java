package com.taobao.ugcvision.onion;

import com.taobao.taopai.custom.api.AbstractCustomizerProvider;
import com.taobao.taopai.custom.api.TaopaiCustomizer;
import com.taobao.taopai.custom.imp.defaultCustom.customizer.videoedit.DefaultVideoEditorCustomizer;

/**
 * The provider that CustomManager loads by class name for the "biz_onion" key (every taopai page
 * with params). Customizer 4 is the video editor's hub (EditorModuleManagerV2 shows its
 * "customizer_hub"); one instance serves the provider's life, as the hub keeps its modules.
 */
public class OnionCustomizerProvider extends AbstractCustomizerProvider {

    private DefaultVideoEditorCustomizer videoEditorHub;

    @Override
    protected void onLoaded() {
    }

    @Override
    protected void onRelease() {
        videoEditorHub = null;
    }

    @Override
    public TaopaiCustomizer onGetCustomizer(int modeType) {
        if (modeType == 4) {
            if (videoEditorHub == null) {
                videoEditorHub = new DefaultVideoEditorCustomizer();
            }
            return videoEditorHub;
        }
        return null;
    }

    @Override
    public String getBizName() {
        return "biz_onion";
    }
}
