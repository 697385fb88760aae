/*
 * A Serializable view object for one group with public mutable fields, filled by
 * GroupVOConvert.modelToVO from a Group model.
 */
package com.taobao.message.group.model;

import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.GroupContent;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class GroupVO  implements Serializable {

    public String groupType;
    public String bizType;
    public GroupContent content;
    public Target owner;
    public List<Target> members;
    public List<Target> linkGroups;
    public boolean isDeleted;
    public String targetId;
    public String displayName;
    public String avatarURL;
    public long modifyTime;
    public long serverTime;
    public Map<String,String> extInfo;
    /**
     * The converter takes ampTag from the extInfo key amp_tag; GroupVOConvert never assigns
     * accountType.
     */
    public String ampTag;
    public String accountType;
}
