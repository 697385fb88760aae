/*
 * Implements ICallbackResultCode for a list of ConfigInfo, the callback type of
 * getConfigByConfigId, by forwarding each result to a native callback object held by handle.
 * setNativeObject replaces the handle, and finalize releases it.
 */
package com.taobao.messagesdkwrapper.messagesdk.config.internal;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.config.model.ConfigInfo;
import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;

import java.util.List;

@Keep
public class CallbackResultCodeConfigInfos implements ICallbackResultCode<List<ConfigInfo>> {

    private long mNativeObject = 0;

    /**
     * A nonzero old handle is destroyed and cleared before the new one is stored.
     */
    private void setNativeObject(long nativeObject) {
        if (0 != mNativeObject) {
            destroy(mNativeObject);
            mNativeObject = 0;
        }
        mNativeObject = nativeObject;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        if (0 != mNativeObject) {
            destroy(mNativeObject);
            mNativeObject = 0;
        }
    }

    @Override
    public void run(ResultCode resultCode, List<ConfigInfo> configInfoList) {
        // A result that arrives while the handle is 0, either before it is set or after finalize
        // releases it, is dropped without error.
        if (0 != mNativeObject) {
            run(mNativeObject, resultCode, configInfoList);
        }
    }

    private native void destroy(long nativeObject);
    private native void run(
            long nativeObject, ResultCode resultCode, List<ConfigInfo> configInfoList);
}
