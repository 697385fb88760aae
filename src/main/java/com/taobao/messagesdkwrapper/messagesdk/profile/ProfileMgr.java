/*
 * Keeps one ProfileMgr for each identifier and type pair in a static map, and each one owns a
 * native manager handle created in its constructor and freed in finalize. Callers get an instance,
 * call initProfileMgr with a host, and then request ProfileService and RelationService. Those
 * services are created lazily, bound to the native manager and cached. resetService drops both
 * caches, so the next request creates and binds fresh services, and unInitProfileMgr clears the
 * host before the native teardown call.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.ChannelTypeConvert;
import com.taobao.messagesdkwrapper.messagesdk.profile.host.IProfileHost;

import java.util.HashMap;
import java.util.Map;

@Keep
public class ProfileMgr {

    /**
     * Keyed by the identifier and the type joined with "#", so identifier "a" with type "b"
     * becomes "a#b". No method here removes entries.
     */
    private static Map<String, ProfileMgr> mInstanceMap = new HashMap<>();

    private String identifier;
    private String type;

    /**
     * Holds the native handle; 0 means there is none, and finalize checks for 0 so it does not
     * destroy a handle twice.
     */
    private long mNativeObject = 0;
    private IProfileHost mProfileHost = null;

    private ProfileService mProfileService = null;
    private RelationService mRelationService = null;

    private ProfileMgr(String identifier, String type) {
        // ChannelTypeConvert turns the type string into the int the native constructor takes.
        mNativeObject = createProfileMgrObject(identifier, ChannelTypeConvert.convert(type));
        this.identifier = identifier;
        this.type = type;
    }

    public static ProfileMgr getInstance(String identifier, String type) {
        ProfileMgr instance = mInstanceMap.get(identifier + "#" + type);
        if (instance == null) {
            synchronized (ProfileMgr.class) {
                // Looks the key up again under the class lock, so two threads that both missed the
                // first check create only one instance.
                instance = mInstanceMap.get(identifier + "#" + type);
                if (instance == null) {
                    instance = new ProfileMgr(identifier, type);
                    mInstanceMap.put(identifier + "#" + type, instance);
                }
            }
        }
        return instance;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (0 != mNativeObject) {
            destroy(mNativeObject);
            mNativeObject = 0;
        }
    }

    /**
     * 初始化 ProfileMgr
     */
    public void initProfileMgr(IProfileHost profileHost) {
        // Keeps a Java reference to the host until unInitProfileMgr sets it back to null.
        mProfileHost = profileHost;
        initProfileMgr(mNativeObject, mProfileHost);
    }

    /**
     * 获取ProfileService实例
     */
    public ProfileService getProfileService() {
        if (mProfileService == null) {
            synchronized (this) {
                if (mProfileService == null) {
                    ProfileService profileService = new ProfileService(identifier, type);
                    boolean ret = bindProfileBiz(mNativeObject, profileService);
                    // Caches the service only when native binding succeeds. On failure this
                    // returns null, and the next call tries again with a new instance.
                    if (ret) {
                        mProfileService = profileService;
                    }
                }
            }
        }
        return mProfileService;
    }

    /**
     * 获取RelationService实例
     */
    public RelationService getRelationService() {
        if (mRelationService == null) {
            synchronized (this) {
                if (mRelationService == null) {
                    RelationService relationService = new RelationService(identifier, type);
                    boolean ret = bindRelationBiz(mNativeObject, relationService);
                    if (ret) {
                        mRelationService = relationService;
                    }
                }
            }
        }
        return mRelationService;
    }

    /**
     * profile mgr注销接口；
     */
    public void unInitProfileMgr() {
        mProfileHost = null;
        unInitProfileMgr(mNativeObject);
    }

    void resetService() {
        synchronized (this) {
            mProfileService = null;
            mRelationService = null;
        }
    }

    private native long createProfileMgrObject(String identifier, int type);

    private native void initProfileMgr(long nativeObject, IProfileHost profileHost);

    private native void destroy(long nativeObject);

    private native boolean bindProfileBiz(long nativeObject, ProfileService profileService);

    private native boolean bindRelationBiz(long nativeObject, RelationService relationService);

    private native void unInitProfileMgr(long nativeObject);
}
