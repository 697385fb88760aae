/*
 * Describes one relation: the other side, the business type and the remark name given to that
 * side. Fields start null and are set one at a time through setters.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.io.Serializable;

/**
 * 关系：对方（target）、业务类型和给对方起的备注名
 */
@Keep
public class Relation implements Serializable {

    private Target target;
    private String bizType;
    private String targetRemarkName;

    public Target getTarget() {
        return target;
    }

    public String getBizType() {
        return bizType;
    }

    /**
     * Despite its name, takes a whole Target and replaces the target field.
     */
    public void setTargetId(Target target) {
        this.target = target;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getTargetRemarkName() {
        return targetRemarkName;
    }

    public void setTargetRemarkName(String targetRemarkName) {
        this.targetRemarkName = targetRemarkName;
    }

    /**
     * Prints all three fields.
     */
    @Override
    public String toString() {
        return "Relation{" +
                "target=" + target +
                ", bizType='" + bizType + '\'' +
                ", targetRemarkName='" + targetRemarkName + '\'' +
                '}';
    }
}
