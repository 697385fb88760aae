package com.taobao.message.groupchat.model;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;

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
    /** The group the member was listed in. */
    public Target group;
    /** The member's tag, the "amp_tag" of its extra info. */
    public String ampTag;
}
