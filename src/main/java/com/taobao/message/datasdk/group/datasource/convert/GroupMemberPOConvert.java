/*
 * Converts group members in both directions between the service-level GroupMember model and the
 * persisted GroupMemberPO, one object or a whole list at a time. Most fields copy straight across,
 * with three exceptions. The group is a Target on the model but only an id on the PO. The model
 * keeps the remark name in its ext info under the key "remark". The pinyin search fields exist
 * only on the PO and are computed from the nickname.
 */
package com.taobao.message.datasdk.group.datasource.convert;

import com.taobao.message.datasdk.orm.model.GroupMemberPO;
import com.taobao.message.kit.util.PinYinUtil;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.GroupMember;
import com.taobao.message.service.inter.tool.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupMemberPOConvert {

    /**
     * Returns null for null input; the PO stores only the group id, so the group Target is rebuilt
     * with "-1" as the first argument to Target.obtain.
     */
    public static GroupMember pOToModel(GroupMemberPO po){
        if(po == null){
            return null;
        }

        GroupMember model = new GroupMember();
        model.setGroup(Target.obtain("-1",po.getGroupId()));
        model.setNickName(po.getNickName());
        model.setGroupRole(po.getGroupRole());
        model.setCheckInData(po.getCheckInData());
        model.setCheckInType(po.getCheckInType());
        model.setInGroup(po.getIsInGroup());
        model.setTargetId(po.getUserId());
        model.setAccountType(po.getAccountType());
        model.setDisplayName(po.getDisplayName());
        model.setAvatarURL(po.getAvatarURL());

        model.setModifyTime(po.getModifyTime());
        model.setServerTime(po.getServerTime());
        // A null ext map is replaced with an empty HashMap so that the remark can be put into it
        // below without a null check.
        if(po.getExtInfo() == null){
            model.setExtInfo(new HashMap<String,String>());
        }else {
            model.setExtInfo(po.getExtInfo());
        }
        Map<String,String> extInfo = model.getExtInfo();
        // The remark is written only when it is non-empty, so an empty remark name leaves any
        // existing "remark" entry untouched.
        if(!TextUtils.isEmpty(po.getRemarkName())){
            extInfo.put("remark", po.getRemarkName());
        }
        return model;
    }

    /**
     * Null or empty input gives a new empty list rather than null; a null element becomes a null
     * entry in the result.
     */
    public static List<GroupMember> pOListToModelList(List<GroupMemberPO> poList){
        if(poList == null || poList.isEmpty()){
            return new ArrayList<>();
        }
        List<GroupMember> list = new ArrayList<>();
        for(GroupMemberPO po : poList){
            list.add(pOToModel(po));
        }
        return list;
    }



    public static GroupMemberPO modelToPO(GroupMember model){

        if(model == null){
            return null;
        }
        GroupMemberPO po = new GroupMemberPO();
        // With no group target, the PO's group id is left unset.
        if(model.getGroup() != null){
            po.setGroupId(model.getGroup().getTargetId());
        }
        po.setNickName(model.getNickName());
        po.setGroupRole(model.getGroupRole());
        po.setCheckInData(model.getCheckInData());
        po.setCheckInType(model.getCheckInType());
        po.setIsInGroup(model.getInGroup());
        po.setUserId(model.getTargetId());
        po.setAccountType(model.getAccountType());
        po.setDisplayName(model.getDisplayName());
        po.setAvatarURL(model.getAvatarURL());

        po.setModifyTime(model.getModifyTime());
        po.setServerTime(model.getServerTime());
        po.setExtInfo(model.getExtInfo());

        // Both search fields come from the nickname, not the display name, so they follow nickname
        // changes only when the member is converted again.
        po.setSpells(PinYinUtil.getSimplePinyin(model.getNickName()));
        po.setPingYin(PinYinUtil.getFullPinyin(model.getNickName()));
        // Mirrors pOToModel: the remark is read back out of the "remark" ext entry, so a model
        // that came from a PO keeps its remark name on the return trip.
        if(model.getExtInfo() != null && !TextUtils.isEmpty(model.getExtInfo().get("remark"))){
            po.setRemarkName(model.getExtInfo().get("remark"));
        }
        return po;
    }

    public static List<GroupMemberPO> modelListToPOList(List<GroupMember> modelList){
        // Unlike pOListToModelList, null input returns null here; an empty list still gives an
        // empty list.
        if(modelList == null){
            return null;
        }
        List<GroupMemberPO> list = new ArrayList<>();
        for(GroupMember model : modelList){
            list.add(modelToPO(model));
        }
        return list;
    }

}
