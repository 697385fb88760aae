/*
 * Translates server GroupUserDTO records into GroupMember models and builds GroupUserDTOs for
 * add-member and update-member requests. Account ids are parsed and written through
 * GroupAccountUtil in "id#type" form. The list methods return a new empty list for null or empty
 * input.
 */
package com.taobao.message.group_adapter.convert;

import com.taobao.message.group_adapter.remote_model.GroupUserDTO;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.GroupMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GroupUserDTO GroupMember之间的转换，只做序列化对象转换，不做对象合法性校验。
 */
public class GroupMemberDTOConvert {

    /**
     * GroupDTOUser To GroupMember
     * */
    public static GroupMember groupUserDTOToModel(GroupUserDTO groupUserDTO){
        if(groupUserDTO == null){
            return null;
        }
        GroupMember groupMember = new GroupMember();
        //群的类型未知，先用-1标记
        groupMember.setGroup(Target.obtain("-1",groupUserDTO.getGroupEntityId()));
        //昵称和显示名都使用群内名称
        groupMember.setNickName(groupUserDTO.getGroupUserName());
        groupMember.setDisplayName(groupUserDTO.getGroupUserName());

        groupMember.setGroupRole(groupUserDTO.getIdentity());
        groupMember.setCheckInType(groupUserDTO.getCheckInType());
        groupMember.setInGroup(groupUserDTO.getInGroup());

        if(groupUserDTO.getAccountId() != null){
            // An empty accountId makes the helper return null, so targetId and accountType stay
            // unset. An id without '#' throws instead.
            Target target = GroupAccountUtil.accountIdToTarget(groupUserDTO.getAccountId());
            //从accountId中拆出成员id和账号类型
            if(target != null){
                groupMember.setTargetId(target.getTargetId());
                groupMember.setAccountType(target.getTargetType());
            }
        }

        groupMember.setAvatarURL(groupUserDTO.getHeadUrl());
        groupMember.setModifyTime(groupUserDTO.getModifyTime());
        groupMember.setServerTime(groupUserDTO.getCreateTime());

        Map<String,String> extMap = new HashMap<String, String>();
        // On a duplicate key ampExt overwrites bizExt, since it is put second. If both are absent
        // or empty, the ext info is left unset.
        if(groupUserDTO.getBizExt() != null){
            extMap.putAll(groupUserDTO.getBizExt());
        }
        if(groupUserDTO.getAmpExt() != null){
            extMap.putAll(groupUserDTO.getAmpExt());
        }
        if(!extMap.isEmpty()){
            groupMember.setExtInfo(extMap);
        }

        return groupMember;

    }

    public static List<GroupMember> groupUserDTOListToModelList(List<GroupUserDTO> groupUserDTOList){
        if(groupUserDTOList == null || groupUserDTOList.size() == 0) {
            return new ArrayList<GroupMember>();
        }
        List<GroupMember> groupMemberList = new ArrayList<GroupMember>();
        for(GroupUserDTO groupUserDTO : groupUserDTOList){
            // A null DTO in the list becomes a null member.
            groupMemberList.add(groupUserDTOToModel(groupUserDTO));
        }
        return groupMemberList;
    }

    public static List<GroupUserDTO> targetListToGroupUserDTOList(List<Target> targetList,Target groupTarget, Map<String,String> params){
        if(targetList == null || targetList.size() == 0) {
            return new ArrayList<GroupUserDTO>();
        }
        List<GroupUserDTO> groupUserDTOList = new ArrayList<GroupUserDTO>();
        for(Target target : targetList){
            GroupUserDTO groupUserDTO = new GroupUserDTO();
            // groupTarget is dereferenced for every element, so it must be non-null whenever
            // targetList is non-empty. Every new member is sent with identity "0".
            groupUserDTO.setGroupEntityId(groupTarget.getTargetId());
            groupUserDTO.setAccountId(GroupAccountUtil.targetToAccountId(target));
            groupUserDTO.setIdentity("0");
            groupUserDTOList.add(groupUserDTO);
        }
        return groupUserDTOList;
    }

    public static GroupUserDTO updateParamsToGroupUserDTO(Target target,Target modifyTarget,Map<String,String> updateParams){
        GroupUserDTO groupUserDTO = new GroupUserDTO();
        groupUserDTO.setGroupEntityId(target.getTargetId());
        // Both targets must be non-null. The group and member ids are set before the null check,
        // so a null updateParams still yields a DTO naming the member.
        groupUserDTO.setAccountId(GroupAccountUtil.targetToAccountId(modifyTarget));
        if(updateParams == null){
            return groupUserDTO;
        }
        groupUserDTO.setIdentity(updateParams.get("identity"));
        groupUserDTO.setHeadUrl(updateParams.get("headUrl"));
        // The displayName key maps to the DTO's group user name. Keys other than identity, headUrl
        // and displayName are ignored.
        groupUserDTO.setGroupUserName(updateParams.get("displayName"));
        return groupUserDTO;
    }
}
