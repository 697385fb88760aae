/*
 * Strips the DataPackage wrapper from each item, so downstream operators get the payload directly.
 * A package with no data becomes an EmptyPackageException that carries the task type.
 */
package com.taobao.message.tree.task.transformer;

import com.taobao.message.tree.task.DataPackage;
import com.taobao.message.tree.task.exception.EmptyPackageException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

public class UnpackTransformer<T> implements ObservableTransformer<DataPackage<T>, T> {

    @Override
    public ObservableSource<T> apply(Observable<DataPackage<T>> upstream) {
        return upstream.map(new Function<DataPackage<T>, T>() {
            @Override
            public T apply(DataPackage<T> dp) throws Exception {
                // RxJava 2 map must not return null, so a missing payload is reported as a typed
                // error instead.
                if(dp.getData() == null){
                    throw new EmptyPackageException("taskType: " + dp.getTask().getType());
                }else {
                    return dp.getData();
                }
            }
        });
    }
}
