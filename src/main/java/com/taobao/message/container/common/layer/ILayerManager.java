/*
 * Manages z-ordered componentized layers. Layers are added by custom type, z-index, page class
 * name and id; removed, hidden or shown by type or id; and looked up asynchronously by id, name or
 * class. A NotifyEvent can be sent to all layers, to one by name, or to one by id. The meaning of
 * the int results is left to implementations.
 */
package com.taobao.message.container.common.layer;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.event.NotifyEvent;

import io.reactivex.Observable;

public interface ILayerManager  {


    public IComponentized getLayerAt(int zindex);

    public int addLayer(String layerCustomType, int zIndex, String layerPageCanonicalName, String id);

    public int removeLayer(String id);

    public int removeLayerById(String id);

    public int hideLayer(String LayerCustomType);

    public int hideLayerById(String id);


    public int showLayer(String LayerCustomType);

    public int showLayerById(String id);

    public int getLayerCount();

    void removeAllLayers();


    Observable<IComponentized> findLayerById(String id);
    Observable<IComponentized> findLayerByName(String name);
    Observable<IComponentized> findLayerByClass(Class clazz);


    void notifyLayers(NotifyEvent event);
    void notifyLayer(NotifyEvent event,String name);
    void notifyLayerById(NotifyEvent event,String id);
}
