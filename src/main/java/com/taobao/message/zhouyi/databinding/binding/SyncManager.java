/*
 * Collects a view model's attribute, animation and event bindings and wires them through the
 * shared static SyncRegister. Event bindings run as soon as they are bound. Attribute bindings
 * create their views in onViewCreated and are tied to view-model fields when the view model's
 * event bus delivers ON_DATA_LOADED on the main thread. Animation bindings run in onViewCreated
 * when their attribute names a viewCreated trigger.
 */
package com.taobao.message.zhouyi.databinding.binding;

import android.view.View;

import com.taobao.message.kit.eventbus.Subscribe;
import com.taobao.message.kit.eventbus.ThreadMode;
import com.taobao.message.zhouyi.databinding.IObserableField;
import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.event.LifecycleEvent;

import java.util.ArrayList;
import java.util.List;

public class SyncManager {
    /**
     * Static, so every SyncManager shares one register and its syncs.
     */
    public static SyncRegister REGISTER = new SyncRegister();
    private List<AttributesBinding> attributeBindingsList = new ArrayList<>();
    private List<AnimateBinding> animateBindings = new ArrayList<>();

    public SyncManager(IViewModel iViewModel){
        this.iViewModel = iViewModel;
        // Registering here lets onEventMainThread receive lifecycle events from this view model's
        // bus.
        iViewModel.getEventBus().register(this);
    }

    private IViewModel iViewModel;
    private IAttributesSync findAttributeSync(Class cls){
        while (cls != null) {
            if (cls == View.class) {
                break;
            }
            IAttributesSync sync = REGISTER.getAttributeSync(cls);
            if (sync != null) {
                return sync;
            }
            cls = cls.getSuperclass();

        }

        return REGISTER.getAttributeSync(View.class);
    }

    public void bind(AttributesBinding attributeBindings){
        // Bindings without attributes are not kept, so they take no part in onViewCreated or in
        // data binding.
        if (attributeBindings.hasAttributes()) {
            attributeBindingsList.add(attributeBindings);
        }
    }

    private void bindAttributeToViewModel(View view, String key, String value, IViewModel iViewModel) {
        ISyncToView iSyncToView = findSyncToView(view, key);
        if (iSyncToView != null) {
            AttributeObserver attributeObserver = new AttributeObserver(view, value, iViewModel, iSyncToView);
            IObserableField field = iViewModel.getValue(value);
            if (field != null) {
                // deleteObservers clears every earlier observer of the field, so only this view's
                // observer remains; notifyDataChange then pushes the current value to the view at
                // once.
                field.deleteObservers();
                field.addObserver(attributeObserver);
                field.notifyDataChange();
            }
        }

        // Bind input View to ViewModel
        ISyncToModel iSyncToModel = findSyncToModel(view, key);
        // A key can have both syncs; the model-side one is bound with the same value path whether
        // or not a field was found.
        if (iSyncToModel != null) {
            iSyncToModel.bind(view, value, iViewModel);
        }
    }

    public void bindAttributesToViewModel(){
        // bind attributes to viewModel
        for(AttributesBinding xpathBinding: attributeBindingsList){
            for(String key:xpathBinding.getAttributes().keySet()){
                String value = xpathBinding.getAttributes().get(key);
                bindAttributeToViewModel(xpathBinding.getView(),key,value,iViewModel);
            }
        }
    }

    public ISyncToModel findSyncToModel(View view, String attribute) {
        return findAttributeSync(view.getClass()).getSyncToModel(attribute);
    }

    public ISyncToView findSyncToView(View view, String attribute) {
        return findAttributeSync(view.getClass()).getSyncToView(attribute);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LifecycleEvent event){
        if (event.getAction() == LifecycleEvent.Action.ON_DATA_LOADED) {
            bindAttributesToViewModel();
        }
    }

    public boolean isNeedExecuteAnim(String attr, String key) {
        // The trigger is the part after the first underscore. "fade_viewCreated" runs on
        // viewCreated and "a_b_c" uses "b"; a name with no underscore runs only for the key
        // viewCreated.
        String[] values = attr.split("_");
        if (values.length < 2) {
            return "viewCreated".equals(key);
        } else {
            return values[1].equals(key);
        }
    }

    public void onViewCreated(){
        // Attribute views are created first, then matching animations run, each in binding order.
        for(AttributesBinding binding:attributeBindingsList){
            binding.onCreateView(REGISTER);
        }
        for(AnimateBinding binding: animateBindings){
            String attrName = binding.getAttrName();
            if (isNeedExecuteAnim(attrName, "viewCreated")) {
                binding.executeSync(REGISTER);
            }
        }
    }

    public void bind(EventBinding eventBinding){
        eventBinding.executeBinding(REGISTER);
    }

    public void bind(AnimateBinding animateBindings) {
        this.animateBindings.add(animateBindings);
    }
}
