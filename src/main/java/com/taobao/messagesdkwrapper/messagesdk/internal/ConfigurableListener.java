/*
 * Bridges config-change notifications to native code: it holds a native handle, where 0 means
 * none, forwards onConfigChanged to it, and releases it through destroy when it is replaced or the
 * object is finalized.
 */
package com.taobao.messagesdkwrapper.messagesdk.internal;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.host.IConfigurableListener;

@Keep
 public class ConfigurableListener implements IConfigurableListener {

     private long mNativeObject = 0;

     private void setNativeObject(long nativeObject) {
         // A handle already held is destroyed before the new one is stored, so a replaced handle
         // is not left unreleased.
         if (0 != mNativeObject) {
             destroy(mNativeObject);
             mNativeObject = 0;
         }
        mNativeObject = nativeObject;
    }

    protected void finalize() throws Throwable {
        super.finalize();

        if (0 != mNativeObject) {
            destroy(mNativeObject);
            mNativeObject = 0;
        }
    }

    @Override
    public void onConfigChanged(){
        // Passes the current handle as it is, which is 0 if none was ever set.
        onConfigChanged(mNativeObject);
    }

    private native void onConfigChanged(long nativeObject);

    private native void destroy(long nativeObject);

}
