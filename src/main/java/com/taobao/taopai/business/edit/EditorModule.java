package com.taobao.taopai.business.edit;

import com.taobao.taopai.media.MediaPlayer2;

/**
 * A feature page of the video editor; EditorModel passes it the editor's events.
 */
public interface EditorModule {

    void save();

    void videoCut();

    void onPrimaryCompletion();

    void onPlayerStateChange(MediaPlayer2 mp);

    void onTimelineChanged();

    void onTimeChanged(MediaPlayer2 mp, long tsMsec);
}
