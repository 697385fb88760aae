/*
 * Holds a data model, a map of observable fields keyed by path and derived from that model, an
 * event bus, and LifecycleModels keyed by resource id. Replacing the data with a different object
 * rebuilds the field map and posts an ON_DATA_LOADED lifecycle event on the bus, which is how
 * subscribers learn to resync. getValue then answers path lookups from the rebuilt map. The
 * ILifecycle callbacks forward activity and view events to every registered LifecycleModel.
 */
package com.taobao.message.zhouyi.databinding.support;

import com.taobao.message.kit.eventbus.EventBus;
import com.taobao.message.zhouyi.databinding.ILifecycle;
import com.taobao.message.zhouyi.databinding.IObserableField;
import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.event.LifecycleEvent;
import com.taobao.message.zhouyi.databinding.util.POJOBuilder;

import java.util.HashMap;
import java.util.Map;

public class ViewModel implements IViewModel,ILifecycle {
    private Object dataModel;

    /**
     * Empty until updateData with a different object or forceSync fills it, so getValue returns
     * null before then.
     */
    private Map<String,IObserableField> obFields = new HashMap<String, IObserableField>();
    private EventBus eventBus = new EventBus();

    /**
     * Created on the first setLifecycleModel call; null before that and again after
     * onActivityDestory.
     */
    public Map<Integer,LifecycleModel> lifecycleModels;

    public Map<String,IObserableField> buildObservableFields()
    {

        Map<String,IObserableField> fields = new HashMap<String, IObserableField>();
        if(dataModel == null)
            return fields;
        // A ViewModelPOJO's own map is returned directly, so later changes made through its modify
        // or put are visible through getValue.
        if(dataModel instanceof ViewModelPOJO)
        {
            return ((ViewModelPOJO)dataModel).getObFields();
        }
        else
        {
            // Any other object is handed to POJOBuilder to produce the field map.
            ViewModelPOJO b = POJOBuilder.build(dataModel);
            return b.getObFields();
        }

    }

    /**
     * Rebuilds and notifies even when the data object is unchanged, a case that updateData skips.
     */
    public void forceSync()
    {
        obFields = buildObservableFields();
        notifySyncManager();
    }

    public Object getDataModel() {
        return dataModel;
    }

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }


    public LifecycleModel getLifecycleModel(int resId)
    {
        // A key that maps to null also yields null.
        if(lifecycleModels != null && lifecycleModels.containsKey(resId))
        return lifecycleModels.get(resId);
        return null;
    }

    @Override
    public IObserableField getValue(String path) {
        // A null path returns null without a map lookup.
        if(path == null)
            return null;

        return obFields.get(path);
    }

    @Override
    public void notifySyncManager() {
        getEventBus().post(new LifecycleEvent(LifecycleEvent.Action.ON_DATA_LOADED));
    }

    @Override
    public void onActivityDestory() {
        if (lifecycleModels != null) {
            if (lifecycleModels.size() > 0) {
                // Each model's onDestroy runs before the map is cleared and set to null, so later
                // lifecycle calls find null and do nothing.
                for (Map.Entry<Integer, LifecycleModel> entry : lifecycleModels.entrySet()) {
                    LifecycleModel lifecycleModel = this.lifecycleModels.get(entry.getKey());
                    if (lifecycleModel != null) {
                        lifecycleModel.onDestroy();
                    }
                }

            }

            lifecycleModels.clear();
            lifecycleModels = null;
        }
    }

    @Override
    public void onActivityPause() {
        if (lifecycleModels != null && lifecycleModels.size() > 0) {
            for (Map.Entry<Integer, LifecycleModel> entry : lifecycleModels.entrySet()) {
                // The value is fetched again by key, although the entry already holds it; both
                // give the same model.
                LifecycleModel lifecycleModel = this.lifecycleModels.get(entry.getKey());
                if (lifecycleModel != null) {
                    lifecycleModel.onPause();
                }
            }
        }

    }

    @Override
    public void onActivityResume() {
        if (lifecycleModels != null && lifecycleModels.size() > 0) {
            for (Map.Entry<Integer, LifecycleModel> entry : lifecycleModels.entrySet()) {
                LifecycleModel lifecycleModel = this.lifecycleModels.get(entry.getKey());
                if (lifecycleModel != null) {
                    lifecycleModel.onResume();
                }
            }
        }
    }

    @Override
    public void onActivityStop() {
        if (lifecycleModels != null && lifecycleModels.size() > 0) {
            for (Map.Entry<Integer, LifecycleModel> entry : lifecycleModels.entrySet()) {
                LifecycleModel lifecycleModel = this.lifecycleModels.get(entry.getKey());
                if (lifecycleModel != null) {
                    lifecycleModel.onStop();
                }
            }
        }
    }

    @Override
    public void onViewCreated() {
        if (lifecycleModels != null && lifecycleModels.size() > 0) {
            for (Map.Entry<Integer, LifecycleModel> entry : lifecycleModels.entrySet()) {
                LifecycleModel lifecycleModel = this.lifecycleModels.get(entry.getKey());
                if (lifecycleModel != null) {
                    // The view-created callback is forwarded as onCreate to each model.
                    lifecycleModel.onCreate();
                }
            }
        }
    }

    public void setLifecycleModel(int resId,LifecycleModel lifecycleModel)
    {
        if(lifecycleModels == null)
            lifecycleModels = new HashMap<Integer, LifecycleModel>();
        // A second model registered for the same resId replaces the first.
        lifecycleModels.put(resId,lifecycleModel);
    }


    public void updateData(Object dataModel)
    {
        // first is true when the same instance is passed again, and then no rebuild or event
        // happens. Example: updateData(a) followed by updateData(a) posts once, and
        // updateData(null) on a new ViewModel posts nothing because the stored model is already
        // null.
        boolean first = (this.dataModel == dataModel);
        this.dataModel = dataModel;
        if(!first)
        {
            obFields = buildObservableFields();
            notifySyncManager();
        }

    }
}
