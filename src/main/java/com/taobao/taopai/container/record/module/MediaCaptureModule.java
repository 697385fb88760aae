/*
 * Capture module bound to the recorder's params, model and editor session that creates and caches
 * its tool fragment lazily. getToolFragment builds the fragment once through createToolFragment
 * and links it back to this module. reset drops the cached fragment so the next call builds a
 * fresh one, then runs the subclass onReset hook. Activity results go only to the cached fragment.
 */
package com.taobao.taopai.container.record.module;

import android.content.Intent;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.container.edit.MediaEditorSession;

public abstract class MediaCaptureModule extends IMediaCaptureModule {
    public final TaopaiParams params;
    public RecorderModel recorderModel;
    public MediaEditorSession editorSession;

    private MediaCaptureToolFragment toolFragment;

    public MediaCaptureModule(String name, TaopaiParams params,
                              RecorderModel recorderModel,
                              MediaEditorSession editorSession) {
        this.name = name;
        this.params = params;
        this.recorderModel = recorderModel;
        this.editorSession = editorSession;
    }

    @Override
    public final void reset() {
        // The cache is cleared before onReset, so subclass cleanup already sees no cached
        // fragment.
        toolFragment = null;
        onReset();
    }

    /**
     * Reset fields of module
     */
    protected void onReset() {
    }

    public final MediaCaptureToolFragment getToolFragment() {
        // With the default createToolFragment returning null, nothing is cached and every call
        // tries creation again.
        if (toolFragment == null) {
            toolFragment = createToolFragment();
            if (toolFragment != null) {
                toolFragment.setModule(this);
            }
        }

        return toolFragment;
    }

    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before a fragment has been created, or after reset, are dropped.
        if (toolFragment != null) {
            toolFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected MediaCaptureToolFragment createToolFragment() {
        return null;
    }

}
