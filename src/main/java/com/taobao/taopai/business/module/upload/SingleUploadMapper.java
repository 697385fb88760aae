/*
 * Stateless RxJava function, shared through INSTANCE, that passes each incoming Single to
 * UploadObservables.access$6600 and returns that same Single.
 */
package com.taobao.taopai.business.module.upload;

import io.reactivex.Single;
import io.reactivex.functions.Function;

public final class SingleUploadMapper implements Function {

    public static final SingleUploadMapper INSTANCE = new SingleUploadMapper();

    private SingleUploadMapper() {}

    @Override
    public Object apply(Object t) throws Exception {
        Single single = (Single)t;
        UploadObservables.access$6600(single);
        return single;
    }

}
