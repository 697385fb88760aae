/*
 * Describes a request that runs either synchronously on a worker thread, returning the data alone
 * or an APIResult, or asynchronously through a Callback. Setters return the Call so parser,
 * force-network and callback-executor choices can be chained. flatMap turns it into a Call of
 * another result type.
 */
package com.daldafen.lite.core.net.netconfig.http;

import android.support.annotation.WorkerThread;

import com.daldafen.lite.core.net.gateway.APIResult;
import com.daldafen.lite.core.net.gateway.IParser;

import java.util.concurrent.Executor;

public interface Call<T> extends Cloneable{
    /**
     * 同步执行，只返回net(mtop)的数据；使用扩展请调用request()
     */
    @WorkerThread
    T execute();

    /**
     * 同步执行,返回net(mtop)额外附带的信息；
     */
    @WorkerThread
    APIResult<T> request();

    /**
     * 异步执行，返回net(mtop)的数据,使用扩展请调用request()
     */
    void asyncExecute(Callback<?, T> callback);

    /**
     * 设置mtop返回数据解析器
     */
    Call<T> apiResponseParser(IParser<?> apiResponseParser);

    /**
     * 是都强制走网络
     */
    Call<T>  forceNet(boolean forceNet);

    /**
     * 设置回调所在线程
     */
    Call<T> callbackExecutor(Executor callbackExecutor);

    /**
     * mtop和mem中清除当前cacheKey的请求缓存
     */
    void clearCache(boolean clearMtopCache,boolean clearMemCache);

    /**
     * 取消请求
     */
    void cancel();

    Call<T> clone();

    /**
     * 是否已经取消
     */
    boolean isCanceled();

    /**
     * 将请求结果映射为另一种类型
     */
    <R> Call<R> flatMap(FlatMap<T, R> flatMap);
}
