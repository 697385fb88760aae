/*
 * Wraps a member list given at construction and serves it unchanged as both the default data and
 * the single search entry under key "0"; the constructor does not call init, so no data center is
 * created.
 */
package com.taobao.message.ctl;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class GroupMemberListController extends BaseController {

    private static final String TAG = "GroupMemberListController";

    private List<Object> mGroupMemberList;

    public GroupMemberListController(List<Object> groupMemberList) {
        mGroupMemberList = groupMemberList;
    }

    @Override
    public List<Object> setDefaultData() {
        return mGroupMemberList;
    }

    @Override
    public ConcurrentHashMap<String, List<Object>> generateDataForSearch() {
        // A new map is built on each call and holds the same list reference, not a copy; a null
        // list makes put throw NullPointerException.
        ConcurrentHashMap<String, List<Object>> map = new ConcurrentHashMap<>();
        map.put("0", mGroupMemberList);
        return map;
    }

    @Override
    protected String getProviderType() {
        return "im_cc";
    }
}
