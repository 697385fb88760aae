/*
 * Converts service Group objects to JSGroup beans: members, linked groups and owner go through the
 * JSTarget converters, other fields are copied, and the source is kept in originalData.
 * convertList maps each element the same way and returns an empty list for null or empty input.
 */
package jsmodel.convert;

import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.Group;

import java.util.ArrayList;
import java.util.List;

import jsmodel.bean.JSTarget;
import jsmodel.bean.group.JSGroup;

public class JSGroupConvert {
  public static JSGroup convert(Group originalData) {
    JSGroup group = new JSGroup();
    if (originalData == null) {
      return group;
    }

    group.name = originalData.getDisplayName();
    // Every converted group gets entity type "G", whatever the source holds.
    group.entityType = "G";
    group.groupType = originalData.getGroupType();

    group.members = JSTarget.convertList(originalData.getMembers());
    group.linkGroups= JSTarget.convertList(originalData.getLinkGroups());

    group.owner = JSTarget.convert(originalData.getOwner());
    // Deleted is a nullable Boolean; when it is null, deleteStatus keeps its default, otherwise
    // true maps to 1 and false to 0.
    if(originalData.getDeleted() != null) {
      group.deleteStatus = originalData.getDeleted() ? 1 : 0;
    }

    group.extInfo = originalData.getExtInfo();
    // The target is rebuilt from the target id with a fixed account type of "-1".
    group.target = JSTarget.convert(Target.obtain("-1", originalData.getTargetId()));
    group.serverTime = originalData.getServerTime();
    group.avatarURL = originalData.getAvatarURL();


    group.bizType = originalData.getBizType();
    group.modifyTime = originalData.getModifyTime();
    group.displayName = originalData.getDisplayName();
    group.content = originalData.getContent();
    group.originalData = originalData;
    return group;
  }

  public static List<JSGroup> convertList(List<Group> groupList){
    List<JSGroup> list = new ArrayList<>();
    if(groupList == null || groupList.size()==0){
      return list;
    }
    for(Group group : groupList){
      list.add(convert(group));
    }


    return list;
  }
}
