/*
 * Loads classes by name and creates instances of them as RxJava Observables. A name already held
 * in ClassPool is emitted at once; otherwise the name is emitted on the IO scheduler and passed
 * through a ServiceHubTransformer built from the context. Each lookup is reported to MDCMonitor
 * with its path, and loadTargetAsync maps the resolved class to a new instance. The instance
 * methods forward to the static ones with the context and strategy given at construction.
 */
package com.taobao.message.container.dynamic;

import android.content.Context;

import com.taobao.message.container.common.MDCMonitor;
import com.taobao.message.container.dynamic.transform.ServiceHubTransformer;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public final class BaseAsyncFactory<T> implements IAsyncFactory<T> {

    private Context mContext;
    private String mStrategy;

    public BaseAsyncFactory(Context context){
        this.mContext = context;
        mStrategy = "servicehub";
    }

    public BaseAsyncFactory(Context context, String strategy){
        this.mContext = context;
        this.mStrategy = strategy;
    }

    @Override
    public Observable<Class<? extends T>> loadClassAsync(String name) {
        return loadClassAsync(mContext, name, mStrategy);
    }

    /**
     * The cache lookup and the monitor call run when this method is called, not on subscription; a
     * cache hit then emits synchronously on the subscribing thread.
     */
    public static  <T> Observable<Class<? extends T>> loadClassAsync(Context context, String name, String strategy){
        Class<? extends T> clazz = ClassPool.instance().get(name);
        if(clazz != null){
            MDCMonitor.monitorLoadType(name, "common");
            return Observable.just(clazz);
        }
        else {
            // not cached yet: resolve the class through the service hub
            MDCMonitor.monitorLoadType(name, "service");
            return Observable.just(name)
                    .subscribeOn(Schedulers.io())
                    .compose(new ServiceHubTransformer<T>(context));
        }
    }

    @Override
    public Observable<T> loadTargetAsync(String name) {
       return loadTargetAsync(mContext, name, mStrategy);
    }

    public static <T> Observable<T> loadTargetAsync(Context context, String name, String strategy){
            return BaseAsyncFactory.<T>loadClassAsync(context, name, strategy).map(new Function<Class<? extends T>, T>() {
                @Override
                public T apply(Class<? extends T> aClass) throws Exception {
                    // Needs an accessible no-arg constructor; an exception thrown here reaches
                    // subscribers as onError, as RxJava map does for any throwing function.
                    return aClass.newInstance();
                }
            });
    }

}
