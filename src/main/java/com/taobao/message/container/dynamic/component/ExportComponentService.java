/*
 * Android service whose binder answers name-to-class lookups: onBind hands out a ComponentBinder
 * holding only a weak reference to the service, and getTarget delegates to the subclass's
 * getClassByName.
 */
package com.taobao.message.container.dynamic.component;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.protocol.IDynamicService;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * Subclasses map a name to a component class and hand out that lookup through onBind.
 */
@Keep
public abstract class ExportComponentService extends Service implements Serializable {

    /**
     * Returns the component class for the name, or null when the subclass knows none.
     */
    public abstract Class<? extends IComponentized> getClassByName(String name);

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A new binder per bind call; the weak reference lets the service be collected even while
        // a client still holds the binder.
        return new ComponentBinder(new WeakReference<ExportComponentService>(this));
    }

    public static class ComponentBinder extends Binder implements IDynamicService<IComponentized> {

        WeakReference<ExportComponentService> ref;

        ComponentBinder(WeakReference<ExportComponentService> ref) {
            this.ref = ref;
        }

        @Override
        public Class<? extends IComponentized> getTarget(String key) {
            // Null once the service has been collected; the lookup then yields null, just as for
            // an unknown name.
            ExportComponentService service = ref.get();
            if (service != null) {
                return service.getClassByName(key);
            }
            return null;
        }
    }
}
