package com.daldafen.lite.core.net.netconfig.http;

import java.lang.reflect.Type;

/**
 * callback适配器,相当于Call.execute()和Call.asyncExecute()的扩展
 * @param <R> Call要返回的类型
 * @param <T> 适配之后的类型
 */
public interface CallAdapter<R,T> {
    /**
     * The type of the response that this adapter expects the Call to produce.
     */
    Type responseType();
    /**
     * Wraps call into the adapted type T.
     */
    T adapt(Call<R> call);
}
