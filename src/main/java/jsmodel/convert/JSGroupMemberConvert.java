/*
 * Converts service GroupMember objects to JSGroupMember beans, copying member fields, building the
 * member target from its account type and target id, converting the owning group through JSTarget,
 * and keeping the source in originalData; convertList maps each element and returns an empty list
 * for null or empty input.
 */
package jsmodel.convert;

import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.GroupMember;

import java.util.ArrayList;
import java.util.List;

import jsmodel.bean.JSTarget;
import jsmodel.bean.group.JSGroupMember;

public class JSGroupMemberConvert {

  public static JSGroupMember convert(GroupMember originalData) {

    JSGroupMember member = new JSGroupMember();
    if (originalData == null) {
      return member;
    }

    member.serverTime = originalData.getServerTime();
    member.modifyTime = originalData.getModifyTime();
    member.nickName = originalData.getNickName();
    member.checkInType = originalData.getCheckInType();
    // deleteStatus is fixed at 0 for every converted member; no deletion state is read from the
    // source.
    member.deleteStatus = 0;
    member.target =JSTarget.convert(Target.obtain(originalData.getAccountType(),originalData.getTargetId()));

    member.displayName = originalData.getDisplayName();

    member.extInfo = originalData .getExtInfo();


    member.checkInData = originalData.getCheckInData();
    member.group = JSTarget.convert(originalData.getGroup());

    member.avatarURL = originalData .getAvatarURL();
    member.role = originalData.getGroupRole();
    member.isInGroup = originalData.getInGroup();
    member.originalData = originalData;

    return member;
  }

  public static List<JSGroupMember> convertList(List<GroupMember> memberList){
    List<JSGroupMember> list = new ArrayList<>();
    if(memberList == null || memberList.size()==0){
      return list;
    }
    for(GroupMember member : memberList){
      list.add(convert(member));
    }
    return list;
  }

}
