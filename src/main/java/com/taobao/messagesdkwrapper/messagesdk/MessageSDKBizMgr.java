/*
 * A lazily created singleton wrapping a native business-manager object. Its handle is kept in
 * mNativeObject, and each public method forwards that handle to a matching native method.
 * Extending WrapperLoader makes the native libraries load during class initialization, before the
 * constructor's native create call. getInstance hands the new instance to CallbackThreadPools, and
 * finalize releases the native object.
 */
package com.taobao.messagesdkwrapper.messagesdk;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.WrapperLoader;
import com.taobao.messagesdkwrapper.messagesdk.host.IHostApplication;
import com.taobao.messagesdkwrapper.messagesdk.internal.CallbackThreadPools;

@Keep
public class MessageSDKBizMgr extends WrapperLoader {

    /**
     * AimSDK sub sdk Type
     */
    public static final int Type_Name_SubSDK_AIMSDK = 0;

    /**
     * Zero means no native object; finalize checks it before destroying.
     */
    private long mNativeObject = 0;
    private static MessageSDKBizMgr mInstance;

    private MessageSDKBizMgr() {
        mNativeObject = createMessageBizMgrObject();
    }

    public static MessageSDKBizMgr getInstance() {
        // The unsynchronized check skips the lock once the instance exists, and the inner check
        // stops two racing threads from both constructing it.
        if (mInstance == null) {
            synchronized (MessageSDKBizMgr.class) {
                if (mInstance == null) {
                    mInstance = new MessageSDKBizMgr();
                    // Runs once, inside the lock, right after construction.
                    CallbackThreadPools.getInstance().init(mInstance);
                }
            }
        }
        return mInstance;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Resetting the handle after destroy keeps a second finalize pass from destroying the same
        // native object again.
        if (mNativeObject != 0) {
            destroy(mNativeObject);
            mNativeObject = 0;
        }
    }

    /**
     * messagesdk entry init
     *
     * @param host iHostApplication
     */
    public void initMessageSDK(IHostApplication host) {
        initMessageSDK(mNativeObject, host);
    }

    /**
     * messagesdk entry
     * unInit
     */
    public void unInitMesageSDK() {
        // Only uninitializes the SDK; the native object is released only in finalize.
        unInitMessageSDK(mNativeObject);
    }

    /**
     * delete subSdk dataFile Folder
     *
     * @param userAccountId subSDK account id
     * @param subSDKType sub sdk type @see Type_Name_SubSDK_AIMSDK
     * @return delete result
     */
    public boolean deleteSubSDKDataFolder(String userAccountId, int subSDKType) {
        // subSDKType takes a constant such as Type_Name_SubSDK_AIMSDK (0).
        return deleteSubSDKDataFolder(mNativeObject, userAccountId, subSDKType);
    }

    /**
     * appDidEnterBackground
     */
    public void appDidEnterBackground() {
        // Unlike the other forwarding methods, this one catches and prints any Throwable from the
        // native call instead of propagating it.
        try {
            appDidEnterBackground(mNativeObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * appWillEnterForeground
     */
    public void appWillEnterForeground() {
        appWillEnterForeground(mNativeObject);
    }

    /**
     * Runs the native task with the given id.
     */
    public native void onRunTask(long taskId);

    private native long createMessageBizMgrObject();

    private native void destroy(long nativeInstance);

    private native void unInitMessageSDK(long nativeInstance);

    private native void initMessageSDK(long nativeInstance, IHostApplication host);

    private native void appDidEnterBackground(long nativeInstance);

    private native void appWillEnterForeground(long nativeInstance);

    private native boolean deleteSubSDKDataFolder(long nativeInstance, String userAccountId, int subSDKType);
}
