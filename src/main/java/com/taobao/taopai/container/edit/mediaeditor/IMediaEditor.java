package com.taobao.taopai.container.edit.mediaeditor;

/**
 * One editor of the media editing session (audio, video, effect, decoration): it names its kind
 * and writes its pending changes into the project on commit.
 */
public interface IMediaEditor {

    String getType();

    void commit();
}
