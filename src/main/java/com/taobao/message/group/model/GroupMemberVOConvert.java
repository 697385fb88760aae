/*
 * Converts GroupMember models, singly or as a list, into GroupMemberVO by copying each getter's
 * result into the matching public field.
 */
package com.taobao.message.group.model;

import com.taobao.message.service.inter.group.model.GroupMember;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberVOConvert {

    public static GroupMemberVO modelToVO(GroupMember member){
        if(member == null){
            return null;
        }
        GroupMemberVO vo = new GroupMemberVO();
        vo.group = member.getGroup();
        vo.nickName = member.getNickName();
        vo.groupRole = member.getGroupRole();
        vo.checkInType = member.getCheckInType();
        vo.isInGroup = member.getInGroup();
        vo.targetId = member.getTargetId();
        vo.accountType = member.getAccountType();
        vo.avatarURL = member.getAvatarURL();
        vo.modifyTime = member.getModifyTime();
        vo.serverTime = member.getServerTime();
        vo.extInfo = member.getExtInfo();
        // ampTag is read from the extInfo key amp_tag only when the map exists and otherwise stays
        // null; checkInData is never set here.
        if(member.getExtInfo() != null){
            vo.ampTag =  member.getExtInfo().get("amp_tag");
        }
        return  vo;
    }

    public static List<GroupMemberVO> modelListToVOList(List<GroupMember> members){
        // A null list gives null, while an empty list gives an empty one; null elements become
        // null entries through modelToVO.
        if(members == null){
            return null;
        }
        List<GroupMemberVO> vos = new ArrayList<>();
        for(GroupMember member:members){
            vos.add(modelToVO(member));
        }
        return vos;
    }
}
