/*
 * Implements IConfigUpdateListener, the type that IConfigOpenPoint.addListener accepts, by
 * relaying each version-update map to a native listener object held by handle. setNativeObject
 * swaps the handle, and finalize releases it.
 */
package com.taobao.messagesdkwrapper.messagesdk.config.internal;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.config.host.IConfigUpdateListener;
import com.taobao.messagesdkwrapper.messagesdk.config.model.ConfigVersion;

import java.util.Map;

@Keep
public class ConfigUpdateListener implements IConfigUpdateListener {

    private long mNativeObject = 0;

    /**
     * A nonzero handle already held is destroyed before being overwritten.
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
    public void onVersionUpdate(Map<String, ConfigVersion> versionMap) {
        // Updates that arrive while the handle is 0, before it is set or after release, are
        // ignored.
        if (0 != mNativeObject) {
            onVersionUpdate(mNativeObject, versionMap);
        }
    }

    private native void destroy(long nativeObject);
    private native void onVersionUpdate(long nativeObject, Map<String, ConfigVersion> versionMap);
}
