/*
 * Forwards every MediaPlayer2 progress callback to the editor model's dispatchTimeChanged, passing
 * the player and the progress value through unchanged.
 */
package com.taobao.taopai.business.edit;

import com.taobao.taopai.media.MediaPlayer2;

public final class TimeChangedRelay implements MediaPlayer2.OnProgressCalback {
    private final EditorModel editorModel;

    public TimeChangedRelay(EditorModel editorModel) {
        this.editorModel = editorModel;
    }

    @Override
    public final void onProgress(MediaPlayer2 mediaPlayer2, int i) {
        this.editorModel.dispatchTimeChanged(mediaPlayer2, i);
    }
}
