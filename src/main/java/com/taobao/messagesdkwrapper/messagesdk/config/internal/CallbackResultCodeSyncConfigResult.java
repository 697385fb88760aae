/*
 * Implements ICallbackResultCode for SyncConfigResult, the callback type of syncConfigList, by
 * relaying each result to a native callback object held by handle. setNativeObject swaps the
 * handle, and finalize releases it.
 */
package com.taobao.messagesdkwrapper.messagesdk.config.internal;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.config.model.SyncConfigResult;
import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;

@Keep
public class CallbackResultCodeSyncConfigResult implements ICallbackResultCode<SyncConfigResult> {

    private long mNativeObject = 0;

    /**
     * Any nonzero handle already held is destroyed and zeroed before the new value is taken.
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
    public void run(ResultCode resultCode, SyncConfigResult syncConfigResult) {
        // With a 0 handle the sync result is dropped, so native run never receives 0.
        if (0 != mNativeObject) {
            run(mNativeObject, resultCode, syncConfigResult);
        }
    }

    private native void destroy(long nativeObject);
    private native void run(long nativeObject, ResultCode resultCode, SyncConfigResult syncConfigResult);
}
