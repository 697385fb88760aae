package com.taobao.message.container.dynamic.transform;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import com.taobao.message.container.common.custom.protocol.IDynamicService;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.container.dynamic.component.ExportComponentService;
import com.taobao.message.container.dynamic.module.ExportModuleService;
import com.taobao.message.kit.util.MessageLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Finds the class registered under a name through the export services (component and module
 * export services) of the app's manifest: each one is bound as Android binds a service, and its
 * binder is asked for the name; the first class found is kept in ClassPool. It runs off the main
 * thread, which delivers the bindings.
 */
public class ServiceHubTransformer<T> implements ObservableTransformer<String, Class<? extends T>> {

    private static final String TAG = "ServiceHubTransformer";
    private static final long BIND_TIMEOUT_MS = 2000;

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
                // looked at without initialising it: only export services are bound
                Class<?> serviceClass = Class.forName(serviceInfo.name, false, mContext.getClassLoader());
                if (!ExportComponentService.class.isAssignableFrom(serviceClass)
                        && !ExportModuleService.class.isAssignableFrom(serviceClass)) {
                    continue;
                }
                Class<?> target = ask(new Intent(name).setClassName(mContext, serviceInfo.name), name);
                if (target != null) {
                    return (Class<? extends T>) target;
                }
            } catch (Throwable e) {
                MessageLog.d(TAG, serviceInfo.name + " " + e);
            }
        }
        return null;
    }

    /** Binds the service, asks its binder for the name and unbinds it. */
    private Class<?> ask(Intent intent, String name) throws InterruptedException {
        final IBinder[] bound = new IBinder[1];
        final CountDownLatch connected = new CountDownLatch(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder binder) {
                bound[0] = binder;
                connected.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        };
        if (!mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            return null;
        }
        try {
            connected.await(BIND_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            return bound[0] instanceof IDynamicService ? ((IDynamicService<?>) bound[0]).getTarget(name) : null;
        } finally {
            mContext.unbindService(connection);
        }
    }
}
