/*
 * Dagger factory that yields the Composition0 of the Compositor its provider returns. Each get()
 * asks the provider again and reads the composition at that moment, so this class caches nothing.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.stage.Compositor;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Provides the camera compositor's composition.
 */
public final class RecorderModule_GetCompositionFactory implements Factory<Composition0> {
    private final Provider<Compositor> compositorProvider;

    public RecorderModule_GetCompositionFactory(Provider<Compositor> compositorProvider) {
        this.compositorProvider = compositorProvider;
    }

    public static RecorderModule_GetCompositionFactory create(Provider<Compositor> compositorProvider) {
        return new RecorderModule_GetCompositionFactory(compositorProvider);
    }

    @Override
    public Composition0 get() {
        // The composition is read at call time, so a later get() sees whatever the compositor
        // holds then.
        return compositorProvider.get().getComposition();
    }
}
