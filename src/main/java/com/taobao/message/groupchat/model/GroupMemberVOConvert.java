package com.taobao.message.groupchat.model;

import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the message SDK's group members into the screens' members.
 */
public class GroupMemberVOConvert {

    public static GroupMemberVO modelToVO(GroupMember member) {
        if (member == null) {
            return null;
        }
        GroupMemberVO vo = new GroupMemberVO();
        vo.targetId = member.getTargetId();
        vo.accountType = member.getAccountType();
        vo.groupRole = member.getGroupRole();
        vo.nickName = member.getNickName();
        vo.displayName = member.getDisplayName();
        vo.avatarURL = member.getAvatarURL();
        return vo;
    }

    /**
     * A null list gives null.
     */
    public static List<GroupMemberVO> modelListToVOList(List<GroupMember> members) {
        if (members == null) {
            return null;
        }
        List<GroupMemberVO> vos = new ArrayList<>();
        for (GroupMember member : members) {
            vos.add(modelToVO(member));
        }
        return vos;
    }
}
