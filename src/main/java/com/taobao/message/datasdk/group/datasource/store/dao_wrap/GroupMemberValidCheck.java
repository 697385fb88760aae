/*
 * Decides whether group member objects may be written. A member needs a group id, a user id and an
 * account type. A list must be non-null and non-empty, and all of its members must pass that
 * check. Each rejection is logged as an error.
 */
package com.taobao.message.datasdk.group.datasource.store.dao_wrap;

import com.taobao.message.datasdk.orm.model.GroupMemberPO;
import com.taobao.message.kit.util.MessageLog;

import java.util.List;

public class GroupMemberValidCheck {

    private final static String TAG = "GroupMemberValidCheck";

    public static boolean isValid(GroupMemberPO po) {
        if(po == null) {
            MessageLog.e(TAG, " error: groupMemberPO is null");
            return false;
        }

        if(po.getGroupId() == null || po.getUserId() == null || po.getAccountType() == null) {
            MessageLog.e(TAG, " error: groupId or userId or accountType is null");
            return false;
        }
        return true;
    }

    public static boolean isListValid(List<GroupMemberPO> list) {
        if(list == null || list.size() == 0) {
            MessageLog.e(TAG, " error: groupMemberPOList is null or size zero");
            return false;
        }
        // The first invalid item rejects the whole list, and the items after it are not checked.
        for(GroupMemberPO po : list) {
            if(!isValid(po)) {
                return false;
            }
        }
        return true;
    }

}
