package com.daldafen.lite.core.net.netconfig.http;

/**
 * 异步回调的统一接口，可以通过{@link Call#callbackExecutor}指定回调线程
 */
public abstract class Callback<R,T> {
}
