/*
 * Load callback with a no-argument onSuccess; onError is redeclared from Callback.
 */
package com.taobao.taopai.business.view.crop.callback;

public interface LoadCallback extends Callback {

    void onSuccess();

    @Override
    void onError();
}
