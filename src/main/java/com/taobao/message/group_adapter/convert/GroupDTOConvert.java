/*
 * Translates between the remote GroupDTO and the local Group model, and builds GroupDTOs for
 * create and update requests. Member account ids go through GroupAccountUtil and linked group ids
 * through GroupTargetUtil. Both helpers return empty lists instead of null, so optional lists and
 * maps are set on the result only when non-empty.
 */
package com.taobao.message.group_adapter.convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.message.group_adapter.remote_model.GroupDTO;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.Group;
import com.taobao.message.service.inter.group.model.GroupContent;
import com.taobao.message.service.inter.group.model.GroupCreateInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GroupDTO GroupModel之间的转换，只做序列化对象转换，不做对象合法性校验。
 */
public class GroupDTOConvert {

    /**
     * GroupDTO To GroupModel
     * */
    public static Group groupDTOToModel(GroupDTO groupDTO){
        if(groupDTO == null){
            return null;
        }
        Group groupModel = new Group();
        groupModel.setGroupType(groupDTO.getType());
        groupModel.setBizType(groupDTO.getBizType());

        GroupContent groupContent = new GroupContent();
        groupContent.setIntroduction(groupDTO.getSummary());
        groupContent.setNotice(groupDTO.getNotice());
        groupContent.setTitle(groupDTO.getName());
        groupModel.setContent(groupContent);
        // Owner is left null here. An owner_id sent in ampExt ends up only in the ext info map.
        groupModel.setOwner(null);

        List<Target> memberList = GroupAccountUtil.accountIdListToTargetList(groupDTO.getAccountIds());
        // The null check never fails, since the helper returns a new list. An empty list leaves
        // the model's members unset rather than set to empty.
        if(memberList != null && !memberList.isEmpty()){
            groupModel.setMembers(memberList);
        }

        List<Target> linkTargetList = GroupTargetUtil.groupIdListToGroupTargetList(groupDTO.getLinkGroups());
        if(linkTargetList != null && !linkTargetList.isEmpty()){
            groupModel.setLinkGroups(linkTargetList);
        }

        groupModel.setTargetId(groupDTO.getEntityId());
        groupModel.setDisplayName(groupDTO.getName());
        groupModel.setAvatarURL(groupDTO.getHeadPic());

        groupModel.setModifyTime(groupDTO.getModifyTime());
        groupModel.setServerTime(groupDTO.getCreateTime());

        groupModel.setDeleted(groupDTO.getDeleted());

        //群的账号类型固定用-1标记
        groupModel.setAccountType("-1");
        //把服务端这2种扩展信息都放在扩展信息里面
        Map<String,String> extMap = new HashMap<String, String>();
        // Both maps merge into one. On a duplicate key the ampExt value wins because it is put
        // second, and with neither map present the ext info stays unset.
        if(groupDTO.getBizExt() != null){
            extMap.putAll(groupDTO.getBizExt());
        }
        if(groupDTO.getAmpExt() != null){
            extMap.putAll(groupDTO.getAmpExt());
        }
        if(!extMap.isEmpty()){
            groupModel.setExtInfo(extMap);
        }

        return groupModel;

    }

    public static List<Group> groupDTOListToModelList(List<GroupDTO> groupDTOList){
        if(groupDTOList == null || groupDTOList.size() == 0) {
            return new ArrayList<Group>();
        }
        List<Group> groupModelList = new ArrayList<>();
        for (GroupDTO groupDTO : groupDTOList){
            // Null entries in the input become null entries in the output.
            groupModelList.add(groupDTOToModel(groupDTO));
        }
        return groupModelList;
    }

    public static GroupDTO groupCreateInfoToGroupDTO(GroupCreateInfo groupCreateInfo){
        if(groupCreateInfo == null){
            return null;
        }
        GroupDTO groupDTO = new GroupDTO();
        groupDTO.setType(groupCreateInfo.getGroupType());
        //群的namespace字段默认传递为0
        groupDTO.setNamespace(0);
        groupDTO.setBizType(groupCreateInfo.getBizType());
        // Members become "id#type" strings. Null members give an empty list, not null.
        groupDTO.setAccountIds(GroupAccountUtil.targetListToAccountIdList(groupCreateInfo.getMembers()));
        groupDTO.setName(groupCreateInfo.getName());
        return groupDTO;

    }

    public static GroupDTO updateParamsToGroupDTO(Target target,Map<String,String> updateParams){
        // target must be non-null. The result carries its id even when updateParams is null, so
        // the request still names the group.
        GroupDTO groupDTO = new GroupDTO();
        groupDTO.setEntityId(target.getTargetId());
        if(updateParams == null){
            return groupDTO;
        }
        groupDTO.setName(updateParams.get("name"));
        groupDTO.setSummary(updateParams.get("summary"));
        groupDTO.setNotice(updateParams.get("notice"));
        groupDTO.setType(updateParams.get("type"));
        groupDTO.setHeadPic(updateParams.get("headPic"));
        if(updateParams.get("modifyTime") != null){
            // modifyTime must be a decimal long, else Long.valueOf throws NumberFormatException.
            groupDTO.setModifyTime(Long.valueOf(updateParams.get("modifyTime")));
        }
        groupDTO.setBizType(updateParams.get("bizType"));
        // linkGroups is expected as a JSON array of strings, for example ["g1","g2"].
        groupDTO.setLinkGroups(JSON.parseObject(updateParams.get("linkGroups"),new TypeReference<List<String>>(){}));
        if(updateParams.get("isDeleted") != null){
            // Boolean.valueOf yields true only for "true" ignoring case. Any other present value
            // sets deleted to false.
            groupDTO.setDeleted(Boolean.valueOf(updateParams.get("isDeleted")));
        }
        //其余属性放到ampExt扩展里面
        Map<String,String> ampExt = new HashMap<String, String>();
        // Only these two keys are copied, and other unrecognised keys in updateParams are dropped.
        // ampExt is set even when it ends up empty.
        if(updateParams.get("is_public") != null){
            ampExt.put("is_public",updateParams.get("is_public"));
        }
        if(updateParams.get("owner_id") != null){
            ampExt.put("owner_id",updateParams.get("owner_id"));
        }
        groupDTO.setAmpExt(ampExt);
        return groupDTO;
    }
}
