/*
 * Shows a short toast naming the material, by its sticker name or else its url; enter does nothing
 * once release has dropped the activity, or when no params were given.
 */
package com.taobao.taopai.business.record.preview;

import android.app.Activity;
import android.widget.Toast;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;

/**
 * Debug entry of the "material_preview" scene: tells the tester which material the page was
 * opened to preview.
 */
public class MaterialPreviewEnter {

    private Activity activity;
    private final RecorderModel recorderModel;
    private final TaopaiParams params;

    public MaterialPreviewEnter(Activity activity, RecorderModel recorderModel, TaopaiParams params) {
        this.activity = activity;
        this.recorderModel = recorderModel;
        this.params = params;
    }

    public void enter() {
        if (activity == null || params == null) {
            return;
        }
        String name = params.stickerName != null ? params.stickerName : params.stickerUrl;
        Toast.makeText(activity, "material preview: " + name, Toast.LENGTH_SHORT).show();
    }

    public void release() {
        // Dropping the activity makes a later enter call return early instead of toasting on a
        // finished page.
        activity = null;
    }
}
