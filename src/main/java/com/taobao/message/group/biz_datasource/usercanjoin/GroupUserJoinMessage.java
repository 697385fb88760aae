package com.taobao.message.group.biz_datasource.usercanjoin;

import java.io.Serializable;

/**
 * One user's answer: whether they may join (1), else why, and a help url.
 */
public class GroupUserJoinMessage implements Serializable {

    public int canJoin;
    public String message;
    public String url;
}
