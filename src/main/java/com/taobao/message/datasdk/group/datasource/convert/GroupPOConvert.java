/*
 * Converts groups in both directions between the service-level Group model and the persisted
 * GroupPO. The owner is a Target on the model but only an id on the PO. The account type is not
 * stored and is set to a fixed value when reading a PO. When writing a PO, its pinyin search
 * fields are derived from the display name.
 */
package com.taobao.message.datasdk.group.datasource.convert;

import com.taobao.message.datasdk.orm.model.GroupPO;
import com.taobao.message.kit.util.PinYinUtil;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.Group;

import java.util.ArrayList;
import java.util.List;

public class GroupPOConvert {

    public static Group pOToModel(GroupPO po){
        if(po == null){
            return null;
        }
        Group model = new Group();
        model.setGroupType(po.getGroupType());
        model.setBizType(po.getBizType());
        model.setContent(po.getContent());
        // The owner Target is built from the owner id alone, using the one-argument Target.obtain.
        model.setOwner(Target.obtain(po.getOwnerId()));
        model.setMembers(po.getMembers());
        model.setLinkGroups(po.getLinkGroups());
        model.setTargetId(po.getGroupId());
        model.setDisplayName(po.getDisplayName());
        model.setAvatarURL(po.getAvatarURL());
        model.setModifyTime(po.getModifyTime());
        model.setServerTime(po.getServerTime());
        model.setExtInfo(po.getExtInfo());
        model.setDeleted(po.getDeleteStatus());
        // GroupPO carries no account type, so every group read back gets the string "-1".
        model.setAccountType("-1");
        return model;
    }

    /**
     * Null or empty input gives a new empty list; a null element becomes a null entry.
     */
    public static List<Group> pOListToModelList(List<GroupPO> poList){
        if(poList == null || poList.size() == 0){
            return new ArrayList<>();
        }
        List<Group> list = new ArrayList<>();
        for(GroupPO po : poList){
            list.add(pOToModel(po));
        }
        return list;
    }



    public static GroupPO modelToPO(Group model){

        if(model == null){
            return null;
        }
        GroupPO po = new GroupPO();
        po.setGroupType(model.getGroupType());
        po.setBizType(model.getBizType());
        po.setContent(model.getContent());
        // The owner id stays unset when the model has no owner.
        if(model.getOwner() != null){
            po.setOwnerId(model.getOwner().getTargetId());
        }
        po.setMembers(model.getMembers());
        po.setLinkGroups(model.getLinkGroups());
        po.setGroupId(model.getTargetId());
        po.setDisplayName(model.getDisplayName());
        po.setAvatarURL(model.getAvatarURL());
        po.setModifyTime(model.getModifyTime());
        po.setServerTime(model.getServerTime());
        po.setExtInfo(model.getExtInfo());
        po.setDeleteStatus(model.getDeleted());
        // Both pinyin fields are derived from the display name, so they change only when the group
        // is converted again after a rename.
        po.setSpells(PinYinUtil.getSimplePinyin(model.getDisplayName()));
        po.setPingYin(PinYinUtil.getFullPinyin(model.getDisplayName()));

        return po;
    }

    public static List<GroupPO> modelListToPOList(List<Group> modelList){
        // Unlike GroupMemberPOConvert.modelListToPOList, null input here gives an empty list, not
        // null.
        if(modelList == null || modelList.size() == 0){
            return new ArrayList<>();
        }
        List<GroupPO> list = new ArrayList<>();
        for(Group model : modelList){
            list.add(modelToPO(model));
        }
        return list;
    }
}
