/*
 * Id and type pair naming a message or conversation target. The no-argument constructor lets
 * fastjson create it before setting fields.
 */
package com.taobao.message.ripple.base.procotol.body;

import com.alibaba.fastjson.annotation.JSONField;

public class Target {
    @JSONField(name = "targetId")
    public String targetId;
    @JSONField(name = "targetType")
    public String targetType;

    public Target(){

    }
    public Target(String targetId,String targetType){
        this.targetId = targetId;
        this.targetType = targetType;
    }
}
