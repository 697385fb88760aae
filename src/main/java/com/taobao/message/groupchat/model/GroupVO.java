/*
 * Public, unchecked fields filled by GroupVOConvert.modelToVO; built that way, members is never
 * null, while linkGroups and extInfo may be.
 */
package com.taobao.message.groupchat.model;

import com.taobao.message.service.inter.group.model.GroupContent;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A group as the group screens show it.
 */
public class GroupVO implements Serializable {

    public String groupType;
    public String bizType;
    public GroupContent content;
    public List<Target> members;
    public List<Target> linkGroups;
    public String targetId;
    public String displayName;
    public String avatarURL;
    /**
     * Values are strings made from the SDK's objects, and a null value is kept as null.
     */
    public Map<String, String> extInfo;
    public String accountType;
}
