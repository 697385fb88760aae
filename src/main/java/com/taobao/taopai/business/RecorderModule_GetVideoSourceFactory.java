/*
 * Dagger factory that provides the compositor's VideoOutputExtension, looked up by class on the
 * compositor its provider returns.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.stage.VideoOutputExtension;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Provides the camera compositor's video output, the recorder's video source.
 */
public final class RecorderModule_GetVideoSourceFactory implements Factory<VideoOutputExtension> {
    private final Provider<Compositor> compositorProvider;

    public RecorderModule_GetVideoSourceFactory(Provider<Compositor> compositorProvider) {
        this.compositorProvider = compositorProvider;
    }

    public static RecorderModule_GetVideoSourceFactory create(Provider<Compositor> compositorProvider) {
        return new RecorderModule_GetVideoSourceFactory(compositorProvider);
    }

    @Override
    public VideoOutputExtension get() {
        // The extension is looked up on each get(); the factory keeps no reference to it, so the
        // result follows whatever the compositor holds at that moment.
        return compositorProvider.get().getExtension(VideoOutputExtension.class);
    }
}
