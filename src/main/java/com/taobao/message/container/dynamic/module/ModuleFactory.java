/*
 * Serves IModularized modules either from two in-memory maps or by loading them through an
 * IAsyncFactory. getModule checks the name map first; otherwise it loads asynchronously and stores
 * each emitted module under its getName(). injectModule registers a module under both its name and
 * its runtime class. These are the only two places that fill the maps.
 */
package com.taobao.message.container.dynamic.module;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.message.container.common.module.IModularized;
import com.taobao.message.container.dynamic.BaseAsyncFactory;
import com.taobao.message.container.dynamic.IAsyncFactory;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

public class ModuleFactory implements IModuleFactory {

    private IAsyncFactory<IModularized> mFactory;
    private HashMap<String, IModularized> mModuleByName = new HashMap<>();
    private HashMap<Class, IModularized> mModuleByClazz = new HashMap<>();


    public ModuleFactory(Activity activity) {
        mFactory = new BaseAsyncFactory<>(activity.getApplication());
    }

    /**
     * When factory is null, this falls back to the same BaseAsyncFactory that the one-argument
     * constructor builds.
     */
    public ModuleFactory(Activity activity, IAsyncFactory<IModularized> factory) {
        if (factory != null) {
            mFactory = factory;
        } else {
            mFactory = new BaseAsyncFactory<>(activity.getApplication());
        }
    }

    @Override
    public Observable<IModularized> getModule(String url) {
        IModularized modularized = mModuleByName.get(url);
        if (modularized != null) {
            return Observable.just(modularized);
        }
        // A loaded module is stored under its getName(), not under url. A later call is therefore
        // answered from memory only when its url equals that name.
        return mFactory.loadTargetAsync(url).doOnNext(new Consumer<IModularized>() {
            @Override
            public void accept(IModularized modularized) throws Exception {
                mModuleByName.put(modularized.getName(), modularized);
            }
        });
    }


    /**
     * 按类型从本地记录中获取模块
     * @param clazz
     * @param <T>
     * @return
     */
    @Nullable
    @Override
    public <T extends IModularized> T getModuleFromLocal(Class<T> clazz) {
        // Only reads mModuleByClazz, which injectModule fills under each module's runtime class.
        return (T) mModuleByClazz.get(clazz);
    }

    @Nullable
    @Override
    public IModularized getModuleFromMemory(String name) {
        return mModuleByName.get(name);
    }

    /**
     * 注入模块
     * @param module
     * @return
     */
    @Override
    public int injectModule(IModularized module) {
        // The checks run in a fixed order, which decides the code returned: null gives -101, then
        // an empty name gives -100, then a negative version gives -103. A module that passes all
        // three replaces any earlier entry with the same name or class and returns 1.
        if (module == null) {
            return -101;
        }
        if (TextUtils.isEmpty(module.getName())) {
            return -100;
        }
        if (module.getVersion() < 0) {
            return -103;
        }
        mModuleByName.put(module.getName(), module);
        mModuleByClazz.put(module.getClass(), module);
        return 1;
    }

    public static Observable<IModularized> loadModuleAsync(Context context, String type, String name) {
        return BaseAsyncFactory.loadTargetAsync(context, type, name);
    }
}
