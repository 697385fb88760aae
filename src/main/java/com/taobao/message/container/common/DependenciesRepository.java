/*
 * Process-wide registry that maps a class to one repository object, reached through a lazily
 * created singleton.
 */
package com.taobao.message.container.common;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class DependenciesRepository implements BaseRepository{

    private Map<Class, Object> mDependencies = new HashMap<>();

    private static class SingletonHolder {
        private static DependenciesRepository instance = new DependenciesRepository();
    }

    public static DependenciesRepository getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public @Nullable <T> T getRepository(@NonNull Class<T> clazz) {
        try {
            return (T)mDependencies.get(clazz);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Returns 1 when the class had no repository yet and -1 when an existing one was replaced. The
     * new object is stored in either case.
     */
    @Override
    public int registerRepository(@NonNull Class clazz, @NonNull Object repository) {
        Object object = mDependencies.put(clazz, repository);
        return object == null ? 1 : -1;
    }
}
