package com.taobao.taopai.business.edit;

import android.widget.FrameLayout;

/**
 * The video editor screen as its feature fragments see it.
 */
public interface EditorHost {

    FrameLayout getTextEditorLayer();

    void onCutFinish();
}
