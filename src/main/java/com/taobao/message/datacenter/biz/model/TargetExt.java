/*
 * Extends Target with public display fields: a separately held Target, a title, a display name, an
 * avatar URL and the last contact time, with no behavior of its own.
 */
package com.taobao.message.datacenter.biz.model;

import com.taobao.message.service.inter.Target;

public class TargetExt extends Target {
    private static final long serialVersionUID = -3234492381287352470L;
    public Target target;
    /**
     * 昵称,名字可能是badge
     */
    public String title;
    /**
     * 会话名/昵称
     */
    public String displayName;
    /**
     * 头像
     */
    public String avatarURL;
    /**
     * 最近的聊天时间
     */
    public long lastContactTime;
}
