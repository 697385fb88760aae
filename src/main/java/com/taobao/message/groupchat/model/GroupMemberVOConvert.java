/*
 * Copies the message SDK's GroupMember into GroupMemberVO field by field; the list form converts
 * each member with modelToVO and stamps the given group on every result, and null input gives null
 * at both levels.
 */
package com.taobao.message.groupchat.model;

import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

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
        // ampTag stays null unless the ext map exists and holds a non-null "amp_tag";
        // String.valueOf turns any value type into text, so a number 3 becomes "3".
        if (member.getExtInfo() != null && member.getExtInfo().get("amp_tag") != null) {
            vo.ampTag = String.valueOf(member.getExtInfo().get("amp_tag"));
        }
        return vo;
    }

    /**
     * A null list gives null.
     */
    public static List<GroupMemberVO> modelListToVOList(List<GroupMember> members) {
        // Passes no group, so each result's group field stays null.
        return modelListToVOList(members, null);
    }

    /**
     * The members of the given group.
     */
    public static List<GroupMemberVO> modelListToVOList(List<GroupMember> members, Target group) {
        if (members == null) {
            return null;
        }
        List<GroupMemberVO> vos = new ArrayList<>();
        for (GroupMember member : members) {
            GroupMemberVO vo = modelToVO(member);
            // A null member gives a null VO that is still added, so the output keeps the input's
            // size and order.
            if (vo != null) {
                vo.group = group;
            }
            vos.add(vo);
        }
        return vos;
    }
}
