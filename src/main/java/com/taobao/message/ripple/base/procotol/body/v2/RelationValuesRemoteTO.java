/*
 * Holds one relation record between the logged-in account and a target account as public fields
 * with no behavior; callers fill and read them directly, and nothing here checks or defaults their
 * values.
 */
package com.taobao.message.ripple.base.procotol.body.v2;

public class RelationValuesRemoteTO {

    private static final long serialVersionUID = -1L;

    public String bizType;         //业务类型

    public String selfAccountType; //当前登录人的账户类型

    public String selfAccountId;   //当前登录人的账户id

    public String targetAccountType; //属人账号的类型对应Target.type

    public String targetAccountId;    //属人账号

    public String targetRemarkName;   //好友备注

    public String relationType;       //关系类型

    public boolean isBlack;           //黑名单

    public int remindType;              //免打扰

    public String features;           //扩展字段

    public long gmtCreate;

    public long gmtModified;
}
