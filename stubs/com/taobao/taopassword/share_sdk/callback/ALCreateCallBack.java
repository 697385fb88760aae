// Stand-in for the tao-password SDK's create-password callback.
package com.taobao.taopassword.share_sdk.callback;

public interface ALCreateCallBack {

    void onSuccess(Object result);

    void onFail(String errorCode, String errorMessage);
}
