package com.taobao.message.container.common.layer;

import com.taobao.message.container.common.custom.protocol.IRemoteTransactor;

import io.reactivex.Observable;

/**
 * A handle on another layer of the same page, found by name, through which its remote interfaces
 * are reached.
 */
public class LayerTransactor {

    private final IRemoteTransactor mTransactor;

    private LayerTransactor(IRemoteTransactor transactor) {
        this.mTransactor = transactor;
    }

    /**
     * Emits the transactor once the named layer is loaded.
     */
    public static Observable<LayerTransactor> createRemoteTransactor(String layerName, ILayerManager layerManager) {
        return layerManager.findLayerByName(layerName)
                .ofType(IRemoteTransactor.class)
                .map(LayerTransactor::new);
    }

    public <T> T getRemoteInterface(Class<T> clazz) {
        return mTransactor.getRemoteInterface(clazz);
    }
}
