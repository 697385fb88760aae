package com.taobao.message.container.common.layer;

import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.ComponentExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.Event;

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

    /**
     * A transaction with the remote layer: each later event of this name that reaches it (a header
     * click bubbles up to the common layer that holds the header) is told to the callback, without
     * data, and the remote layer still handles it as before.
     */
    public <T> void call(Event<?> event, final ICallback<T> callback) {
        if (!(mTransactor instanceof AbsComponent) || event == null || callback == null) {
            return;
        }
        final String name = event.name;
        ((AbsComponent<?>) mTransactor).addExtension(new ComponentExtension<AbsComponent>() {
            @Override
            public String getName() {
                return "transaction." + name;
            }

            @Override
            public boolean handleEvent(BubbleEvent<?> bubbleEvent) {
                if (name != null && name.equals(bubbleEvent.name)) {
                    callback.onData(null);
                }
                return false;
            }
        });
    }
}
