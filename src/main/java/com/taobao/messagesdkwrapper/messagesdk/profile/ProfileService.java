/*
 * Fronts a native profile service. listProfile and updateProfile pass the current native handle
 * and the caller's callback to native methods, and results come back through that callback.
 * Profile change pushes arrive at the private onProfileUpdate, which hands the list to every
 * registered listener. The handle starts at 0, is changed only by setNativeObject (which no method
 * here calls) and by finalize, and is destroyed in finalize.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.internal.tool.support.IdentifierSupport;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategyConvert;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtfProfileUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileUpdateData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Keep
public class ProfileService implements IdentifierSupport {

    private String identifier;

    private String type;

    private long mNativeObject = 0;

    /**
     * A CopyOnWriteArrayList lets listeners be added or removed while a push is being dispatched.
     * Each dispatch walks a snapshot, so a listener added during a dispatch is first called on the
     * next push. Duplicates are allowed, so a listener added twice is called twice, and remove
     * drops one occurrence.
     */
    private List<ProfileService.EventListener> eventListeners = new CopyOnWriteArrayList<>();

    public ProfileService(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Zero marks the absence of a handle, so a service that was never given a handle destroys
        // nothing.
        if (0 != mNativeObject) {
            destroy(mNativeObject);
            mNativeObject = 0;
        }
    }

    private void setNativeObject(long nativeObject) {
        // Destroys any earlier handle before storing the new one, so the object owns at most one
        // native handle at a time.
        if (0 != mNativeObject) {
            destroy(mNativeObject);
        }
        mNativeObject = nativeObject;
    }

    /**
     * 监听ProfileService的事件接口
     */
    @Keep
    public interface EventListener {
        /**
         * 有新的 profile 更新推送
         *
         * @param ntfProfileUpdateDataList 变更信息
         */
        void onProfileUpdate(List<NtfProfileUpdateData> ntfProfileUpdateDataList);
    }

    /**
     * 添加 ProfileService 事件监听接口
     *
     * @param listener 事件监听
     */
    public void addEventListener(ProfileService.EventListener listener) {
        eventListeners.add(listener);
    }

    /**
     * 移除 ProfileService 事件监听接口
     *
     * @param listener 事件监听
     */
    public void removeEventListener(ProfileService.EventListener listener) {
        eventListeners.remove(listener);
    }

    /**
     * 此回调用于JNI向listener下发数据
     */
    private void onProfileUpdate(List<NtfProfileUpdateData> ntfProfileUpdateDataList) {
        // Listeners run in registration order on the calling thread, and all of them receive the
        // same list instance.
        for (ProfileService.EventListener listener : eventListeners) {
            listener.onProfileUpdate(ntfProfileUpdateDataList);
        }
    }

    /**
     * 拉取用户 profile 信息
     *
     * @param userProfileParams 拉取条件
     * @param strategy          拉取策略
     * @param finishCallback    拉取结果回调
     */
    public void listProfile(List<ProfileParam> userProfileParams,
                            FetchStrategy strategy,
                            DataCallback<List<Profile>> finishCallback) {
        // FetchStrategyConvert maps the strategy to the int the native method takes. If no handle
        // has been set yet, 0 is passed as the handle.
        listProfile(mNativeObject, userProfileParams, FetchStrategyConvert.convert(strategy), finishCallback);
    }

    /**
     * 更新 profile 信息
     *
     * @param userProfileUpdateDataList 变更信息
     * @param finishCallback            更新结果回调
     */
    public void updateProfile(List<ProfileUpdateData> userProfileUpdateDataList,
                              DataCallback<List<ProfileUpdateData>> finishCallback) {
        // Unlike listProfile, this takes no strategy argument; the update list and the callback go
        // to native code as given.
        updateProfile(mNativeObject, userProfileUpdateDataList, finishCallback);
    }

    private native void listProfile(long nativeObject,
                                    List<ProfileParam> userProfileParams,
                                    int strategy,
                                    DataCallback<List<Profile>> finishCallback);

    private native void updateProfile(long nativeObject,
                                      List<ProfileUpdateData> userProfileUpdateDataList,
                                      DataCallback<List<ProfileUpdateData>> finishCallback);

    private native void destroy(long nativeObject);
}
