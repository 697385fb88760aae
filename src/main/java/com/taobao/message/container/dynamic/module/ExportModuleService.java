/*
 * Android Service whose binder resolves a string key to an IModularized class, with the lookup
 * itself supplied by subclasses. onBind hands out a ModuleBinder that holds only a weak reference
 * to the service, and getTarget forwards each key through that reference to getClassByName.
 */
package com.taobao.message.container.dynamic.module;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.taobao.message.container.common.custom.protocol.IDynamicService;
import com.taobao.message.container.common.module.IModularized;

import java.io.Serializable;
import java.lang.ref.WeakReference;

@Keep
public abstract class ExportModuleService extends Service implements Serializable {

    public abstract Class<? extends IModularized> getClassByName(String name);

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Creates a new binder on every bind; the weak reference does not keep the service alive
        // if a binder outlives it.
        return new ModuleBinder(new WeakReference<ExportModuleService>(this));
    }

    public static class ModuleBinder extends Binder implements IDynamicService<IModularized> {

        WeakReference<ExportModuleService> ref;
        ModuleBinder(WeakReference<ExportModuleService> ref) {
            this.ref = ref;
        }

        @Override
        public Class<? extends IModularized> getTarget(String key) {
            ExportModuleService service = ref.get();
            if(service != null) {
                return service.getClassByName(key);
            }
            // Returns null once the service has been collected.
            return null;
        }
    }
}
