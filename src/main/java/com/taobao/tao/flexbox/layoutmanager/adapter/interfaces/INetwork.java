/*
 * sendRequest hands a Request to the host, and the answer is expected back through the listener's
 * onSuccess or onError.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

import com.taobao.tao.flexbox.layoutmanager.adapter.IRemoteListener;
import com.taobao.tao.flexbox.layoutmanager.adapter.Request;

/**
 * Sends the engine's api requests.
 */
public interface INetwork {
    void sendRequest(Request request, IRemoteListener listener);
}
