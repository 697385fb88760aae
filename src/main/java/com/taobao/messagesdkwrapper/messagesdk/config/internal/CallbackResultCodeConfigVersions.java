/*
 * Implements ICallbackResultCode for a map of ConfigVersion values, the callback type of
 * getConfigVersion, by passing each result to a native callback object held by handle.
 * setNativeObject swaps the handle, and finalize releases it.
 */
package com.taobao.messagesdkwrapper.messagesdk.config.internal;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.config.model.ConfigVersion;
import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;

import java.util.Map;

@Keep
public class CallbackResultCodeConfigVersions implements ICallbackResultCode<Map<String, ConfigVersion>> {

    private long mNativeObject = 0;

    /**
     * Destroys any nonzero previous handle before storing the new one, so no native object is left
     * held twice.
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
    public void run(ResultCode resultCode, Map<String, ConfigVersion> stringConfigVersionMap) {
        // While the handle is 0, whether unset or already released, the result is silently
        // discarded instead of being passed a zero handle.
        if (0 != mNativeObject) {
            run(mNativeObject, resultCode, stringConfigVersionMap);
        }
    }

    private native void destroy(long nativeObject);
    private native void run(
            long nativeObject,
            ResultCode resultCode,
            Map<String, ConfigVersion> stringConfigVersionMap);
}
