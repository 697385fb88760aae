/*
 * Holds process-wide setup for the data-binding layer: a static Application reference, one shared
 * instance carrying the image adapter, and register overloads that forward sync handlers into
 * SyncManager.REGISTER. Class-keyed attribute and animation syncs, per-field view and model syncs,
 * and tag-keyed event syncs each reach a different SyncManager entry point, so the overload picked
 * by the argument types decides where a handler is stored.
 */
package com.taobao.message.zhouyi.databinding;

import android.app.Application;

import com.taobao.message.zhouyi.databinding.binding.IAnimateSync;
import com.taobao.message.zhouyi.databinding.binding.IAttributesSync;
import com.taobao.message.zhouyi.databinding.binding.IEventSync;
import com.taobao.message.zhouyi.databinding.binding.ISyncToModel;
import com.taobao.message.zhouyi.databinding.binding.ISyncToView;
import com.taobao.message.zhouyi.databinding.binding.SyncManager;
import com.taobao.message.zhouyi.databinding.image.DataBindingImageAdapter;

public class MVVM {

    private static Application application;
    /**
     * Created eagerly when the class loads, so instance() never returns null and needs no locking.
     */
    private static MVVM instance = new MVVM();
    private DataBindingImageAdapter mImageAdapter;

    private MVVM(){

    }

    public static Application getApplication() {
        return application;
    }

    public static MVVM instance(){
        return instance;
    }

    public static void setApplication(Application application) {
        MVVM.application = application;
    }

    public DataBindingImageAdapter getImageAdapter() {
        return mImageAdapter;
    }

    public void register(Class clazz, IAttributesSync sync){
        SyncManager.REGISTER.register(clazz, sync);
    }

    public void setImageAdapter(DataBindingImageAdapter imageAdapter) {
        mImageAdapter = imageAdapter;
    }

    public void register(Class clazz, IAnimateSync sync){
        SyncManager.REGISTER.register(clazz, sync);
    }

    /**
     * Field-level handlers are bound under the class through on(clazz), unlike the class-wide
     * register calls above.
     */
    public void register(Class clazz, String field, ISyncToView syncToView){
        SyncManager.REGISTER.on(clazz).bind(field, syncToView);
    }

    public void register(Class clazz, String field, ISyncToModel syncToModel){
        SyncManager.REGISTER.on(clazz).bind(field, syncToModel);
    }

    public void register(String tag, IEventSync iEventSync){
        SyncManager.REGISTER.register(tag, iEventSync);
    }

}
