package com.taobao.message.container.dynamic.transform;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import com.taobao.message.container.common.custom.protocol.IDynamicService;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.kit.util.MessageLog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Finds the class registered under a name through the export services of the app's manifest: each
 * one is asked, as its binder answers, for the name; the first class found is kept in ClassPool.
 */
public class ServiceHubTransformer<T> implements ObservableTransformer<String, Class<? extends T>> {

    private static final String TAG = "ServiceHubTransformer";

    private final Context mContext;

    public ServiceHubTransformer(Context context) {
        this.mContext = context;
    }

    @Override
    public ObservableSource<Class<? extends T>> apply(Observable<String> upstream) {
        return upstream.map(name -> {
            Class<? extends T> clazz = find(name);
            if (clazz == null) {
                throw new ClassNotFoundException("no export service knows " + name);
            }
            ClassPool.instance().put(name, clazz);
            return clazz;
        });
    }

    @SuppressWarnings("unchecked")
    private Class<? extends T> find(String name) throws PackageManager.NameNotFoundException {
        PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SERVICES);
        if (info.services == null) {
            return null;
        }
        for (ServiceInfo serviceInfo : info.services) {
            try {
                Class<?> serviceClass = Class.forName(serviceInfo.name);
                if (!Service.class.isAssignableFrom(serviceClass)) {
                    continue;
                }
                Service service = (Service) serviceClass.newInstance();
                IBinder binder = service.onBind(new Intent(name).setClassName(mContext, serviceInfo.name));
                if (binder instanceof IDynamicService) {
                    Class<?> target = ((IDynamicService<?>) binder).getTarget(name);
                    if (target != null) {
                        return (Class<? extends T>) target;
                    }
                }
            } catch (Throwable e) {
                MessageLog.d(TAG, serviceInfo.name + " " + e);
            }
        }
        return null;
    }
}
