/*
 * Converts Group models, one at a time or as a list, into GroupVO by copying field by field. The
 * members and linkGroups lists are assigned exactly as the getters return them.
 */
package com.taobao.message.group.model;

import com.taobao.message.service.inter.group.model.Group;

import java.util.ArrayList;
import java.util.List;

public class GroupVOConvert {

    public static GroupVO modelToVO(Group model){
        if(model == null){
            return null;
        }
        GroupVO vo = new GroupVO();
        vo.groupType = model.getGroupType();
        vo.bizType = model.getBizType();
        vo.content = model.getContent();
        vo.owner = model.getOwner();
        vo.members = model.getMembers();
        vo.linkGroups = model.getLinkGroups();
        vo.isDeleted = model.getDeleted();
        vo.targetId = model.getTargetId();
        vo.displayName = model.getDisplayName();
        vo.avatarURL = model.getAvatarURL();
        vo.modifyTime = model.getModifyTime();
        vo.serverTime = model.getServerTime();
        vo.extInfo = model.getExtInfo();
        // ampTag is read from the key amp_tag only when an extInfo map exists; accountType on the
        // VO is left null.
        if(model.getExtInfo() != null){
            vo.ampTag =  model.getExtInfo().get("amp_tag");
        }
        return  vo;
    }

    public static List<GroupVO> modelListToVOList(List<Group> models){
        // Unlike GroupMemberVOConvert, a null or empty input yields a new empty list, so callers
        // never receive null; null elements still map to null entries.
        if(models == null || models.size() == 0){
            return new ArrayList<>();
        }
        List<GroupVO> vos = new ArrayList<>();
        for(Group group: models){
            vos.add(modelToVO(group));
        }
        return vos;
    }
}
