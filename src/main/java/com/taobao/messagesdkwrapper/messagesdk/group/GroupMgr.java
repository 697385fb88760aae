package com.taobao.messagesdkwrapper.messagesdk.group;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

/**
 * Group manager of the message engine, one per identifier and type pair (as ProfileMgr is for
 * profiles). The native engine is not in this build: the manager holds the group and group member
 * services of its account and channel, made when first asked for.
 */
@Keep
public class GroupMgr {

    /**
     * The key is identifier + "#" + type.
     */
    private static Map<String, GroupMgr> mInstanceMap = new HashMap<>();

    private String identifier;
    private String type;

    private GroupService mGroupService = null;
    private GroupMemberService mGroupMemberService = null;

    private GroupMgr(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
    }

    public static GroupMgr getInstance(String identifier, String type) {
        synchronized (GroupMgr.class) {
            GroupMgr instance = mInstanceMap.get(identifier + "#" + type);
            if (instance == null) {
                instance = new GroupMgr(identifier, type);
                mInstanceMap.put(identifier + "#" + type, instance);
            }
            return instance;
        }
    }

    public void initGroupMgr() {
    }

    public void unInitGroupMgr() {
    }

    public synchronized GroupService getGroupService() {
        if (mGroupService == null) {
            mGroupService = new GroupService(identifier, type);
        }
        return mGroupService;
    }

    public synchronized GroupMemberService getGroupMemberService() {
        if (mGroupMemberService == null) {
            mGroupMemberService = new GroupMemberService(identifier, type);
        }
        return mGroupMemberService;
    }
}
