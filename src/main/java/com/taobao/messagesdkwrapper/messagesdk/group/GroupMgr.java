package com.taobao.messagesdkwrapper.messagesdk.group;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.ChannelTypeConvert;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance per identifier and type pair, owning the native group manager handle made in the
 * constructor and released in finalize, as ProfileMgr does for profiles.
 */
@Keep
public class GroupMgr {

    /**
     * The key is identifier + "#" + type.
     */
    private static Map<String, GroupMgr> mInstanceMap = new HashMap<>();

    private String identifier;
    private String type;

    private long mNativeObject = 0;

    private GroupService mGroupService = null;
    private GroupMemberService mGroupMemberService = null;

    private GroupMgr(String identifier, String type) {
        mNativeObject = createGroupMgrObject(identifier, ChannelTypeConvert.convert(type));
        this.identifier = identifier;
        this.type = type;
    }

    public static GroupMgr getInstance(String identifier, String type) {
        GroupMgr instance = mInstanceMap.get(identifier + "#" + type);
        if (instance == null) {
            synchronized (GroupMgr.class) {
                instance = mInstanceMap.get(identifier + "#" + type);
                if (instance == null) {
                    instance = new GroupMgr(identifier, type);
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

    public void initGroupMgr() {
        initGroupMgr(mNativeObject);
    }

    public void unInitGroupMgr() {
        unInitGroupMgr(mNativeObject);
    }

    /**
     * Cached only once the native bind succeeds; after a failure the next call binds again.
     */
    public GroupService getGroupService() {
        if (mGroupService == null) {
            synchronized (this) {
                if (mGroupService == null) {
                    GroupService groupService = new GroupService(identifier, type);
                    if (bindGroupBiz(mNativeObject, groupService)) {
                        mGroupService = groupService;
                    }
                }
            }
        }
        return mGroupService;
    }

    public GroupMemberService getGroupMemberService() {
        if (mGroupMemberService == null) {
            synchronized (this) {
                if (mGroupMemberService == null) {
                    GroupMemberService groupMemberService = new GroupMemberService(identifier, type);
                    if (bindGroupMemberBiz(mNativeObject, groupMemberService)) {
                        mGroupMemberService = groupMemberService;
                    }
                }
            }
        }
        return mGroupMemberService;
    }

    private native long createGroupMgrObject(String identifier, int type);

    private native void initGroupMgr(long nativeObject);

    private native void unInitGroupMgr(long nativeObject);

    private native void destroy(long nativeObject);

    private native boolean bindGroupBiz(long nativeObject, GroupService groupService);

    private native boolean bindGroupMemberBiz(long nativeObject, GroupMemberService groupMemberService);
}
