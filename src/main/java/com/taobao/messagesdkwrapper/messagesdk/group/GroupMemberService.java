package com.taobao.messagesdkwrapper.messagesdk.group;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;

import java.util.List;

/**
 * Java side of the native group member service.
 */
@Keep
public class GroupMemberService {

    /**
     * 监听GroupMemberService的事件接口
     */
    @Keep
    public interface EventListener {

        void onGroupMemberAdd(List<GroupMember> groupMembers);

        void onGroupMemberUpdate(List<GroupMember> groupMembers);

        void onGroupMemberDelete(List<GroupMember> groupMembers);
    }
}
