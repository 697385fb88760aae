/*
 * A Serializable view object for one group member with public mutable fields, filled by
 * GroupMemberVOConvert.modelToVO from a GroupMember.
 */
package com.taobao.message.group.model;

import com.taobao.message.service.inter.Target;

import java.io.Serializable;
import java.util.Map;

public class GroupMemberVO implements Serializable {

    public Target group;
    public String nickName;
    public String groupRole;
    public String checkInType;
    public boolean isInGroup;
    public String targetId;
    public String accountType;
    public String avatarURL;
    public long modifyTime;
    public long serverTime;
    public Map<String,String> extInfo;
    /**
     * The converter copies ampTag from the extInfo key amp_tag; it never assigns checkInData.
     */
    public String ampTag;
    public Map<String,String> checkInData;
}
