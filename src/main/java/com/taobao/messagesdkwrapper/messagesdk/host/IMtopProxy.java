/*
 * Host hook that sends an MtopRequest and passes the ResultCode and a String result to the
 * callback.
 */
package com.taobao.messagesdkwrapper.messagesdk.host;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.MtopRequest;

@Keep
public interface IMtopProxy {

    void startRequest(MtopRequest request, ICallbackResultCode<String> callback);

}
