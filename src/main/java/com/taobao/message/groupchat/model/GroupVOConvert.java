package com.taobao.message.groupchat.model;

import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns the message SDK's group into the screens' group.
 */
public class GroupVOConvert {

    /**
     * A null group gives null; the member list is never null (a group without members gives an
     * empty one), and ext values are kept as strings.
     */
    public static GroupVO modelToVO(Group model) {
        if (model == null) {
            return null;
        }
        GroupVO vo = new GroupVO();
        vo.groupType = model.getGroupType();
        vo.bizType = model.getBizType();
        vo.content = model.getContent();
        vo.members = model.getMembers() != null ? model.getMembers() : new ArrayList<>();
        vo.linkGroups = model.getLinkGroups();
        vo.targetId = model.getTargetId();
        vo.displayName = model.getDisplayName();
        vo.avatarURL = model.getAvatarURL();
        vo.accountType = model.getAccountType();
        if (model.getExtInfo() != null) {
            vo.extInfo = new HashMap<>();
            for (Map.Entry<String, Object> entry : model.getExtInfo().entrySet()) {
                vo.extInfo.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        return vo;
    }
}
