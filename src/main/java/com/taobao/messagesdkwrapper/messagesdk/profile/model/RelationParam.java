/*
 * Names the relation to fetch or delete by its target, with a business type that stays null until
 * setBizType is called.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.io.Serializable;

/**
 * Which relation to fetch or delete: the other side (target).
 */
@Keep
public class RelationParam implements Serializable {

    private Target target;
    private String bizType;

    public RelationParam(Target target) {
        this.target = target;
    }

    /**
     * Target has no setter, so it is fixed at construction.
     */
    public Target getTarget() {
        return target;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    /**
     * Omits bizType, so two params differing only in business type print the same.
     */
    @Override
    public String toString() {
        return "RelationParam{" +
                "target=" + target +
                '}';
    }
}
