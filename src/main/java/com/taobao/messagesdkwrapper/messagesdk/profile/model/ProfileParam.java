/*
 * Names the profile to fetch by target and optional business type, plus an optional extension map.
 * Value equality uses target and bizType only, so two params that differ only in extInfo are equal
 * and share a hash. This matters wherever params are used as map keys or deduplicated.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.io.Serializable;

/**
 * Which profile to fetch: the target and, when given, the business type.
 */
@Keep
public class ProfileParam implements Serializable {

    private Target target;
    private String bizType;
    private java.util.Map<String, Object> extInfo;

    /**
     * Leaves bizType null, and null equals only another null bizType.
     */
    public ProfileParam(Target target) {
        this.target = target;
    }

    public ProfileParam(Target target, String bizType) {
        this.target = target;
        this.bizType = bizType;
    }

    public Target getTarget() {
        return target;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ProfileParam)) {
            return false;
        }
        ProfileParam other = (ProfileParam) o;
        // extInfo plays no part in equality.
        return (target == null ? other.target == null : target.equals(other.target))
                && (bizType == null ? other.bizType == null : bizType.equals(other.bizType));
    }

    @Override
    public int hashCode() {
        // Same 31 * a + b scheme as equals, with null counting as 0; a param with only a target
        // hashes to 31 times the target's hash.
        return 31 * (target == null ? 0 : target.hashCode()) + (bizType == null ? 0 : bizType.hashCode());
    }

    @Override
    public String toString() {
        // Omits extInfo.
        return "ProfileParam{" +
                "target=" + target +
                ", bizType='" + bizType + '\'' +
                '}';
    }

    public java.util.Map<String, Object> getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(java.util.Map<String, Object> extInfo) {
        this.extInfo = extInfo;
    }
}
