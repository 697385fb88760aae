package com.taobao.tao.flexbox.layoutmanager.adapter;

/**
 * Answer of an api request.
 */
public interface IRemoteListener {
    void onSuccess(Response response);

    void onError(Response response);
}
