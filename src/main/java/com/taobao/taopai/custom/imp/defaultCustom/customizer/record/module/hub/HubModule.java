/*
 * Capture module that the default customizer creates under the name customizer_hub. It passes its
 * name, params, recorder model and session to the base class, supplies a new HubFragment as its
 * tool fragment, and leaves reset to the base class.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.record.module.MediaCaptureModule;
import com.taobao.taopai.container.record.module.MediaCaptureToolFragment;

public class HubModule extends MediaCaptureModule {
    public HubModule(String name, TaopaiParams params, RecorderModel recorderModel, MediaEditorSession session) {
        super(name, params, recorderModel, session);
    }

    @Override
    protected MediaCaptureToolFragment createToolFragment() {
        return new HubFragment();
    }

    @Override
    protected void onReset() {
        super.onReset();
    }
}
