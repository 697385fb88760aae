package com.taobao.message.groupchat.model;

import java.io.Serializable;

/**
 * A group member as the group screens show it.
 */
public class GroupMemberVO implements Serializable {

    public String targetId;
    public String accountType;
    public String groupRole;
    public String nickName;
    public String displayName;
    public String avatarURL;
}
