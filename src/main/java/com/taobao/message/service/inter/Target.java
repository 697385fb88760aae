/*
 * Names an account or group by type plus id. It offers static obtain factories, a validity check,
 * value equality on both fields, and a clone that builds a new Target the same way obtain does.
 */
package com.taobao.message.service.inter;

import java.io.Serializable;

/**
 * 一个账号或群：类型加 id。
 */
public class Target implements Serializable, Cloneable {

    private String targetType;

    private String targetId;

    public Target() {
    }

    /**
     * Sets only the id, leaving targetType null, so isValid returns false for the result.
     */
    public static Target obtain(String targetId) {
        Target target = new Target();
        target.targetId = targetId;
        return target;
    }

    /** 复制一份；null 得到 null */
    public static Target obtain(Target target) {
        // Copies the target through the two-argument factory.
        return target == null ? null : obtain(target.targetType, target.targetId);
    }

    public static Target obtain(String targetType, String targetId) {
        Target target = new Target();
        target.targetType = targetType;
        target.targetId = targetId;
        return target;
    }

    /** 类型和 id 都不为空 */
    public boolean isValid() {
        // An empty string counts as missing; for example, obtain("", "42") is not valid.
        return targetType != null && targetType.length() > 0 && targetId != null && targetId.length() > 0;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Target)) {
            return false;
        }
        Target other = (Target) o;
        return (targetType == null ? other.targetType == null : targetType.equals(other.targetType))
                && (targetId == null ? other.targetId == null : targetId.equals(other.targetId));
    }

    @Override
    public int hashCode() {
        // Combines both fields so that equal Targets hash alike. A null field contributes 0, so
        // obtain(null, null) hashes to 0.
        return 31 * (targetType == null ? 0 : targetType.hashCode()) + (targetId == null ? 0 : targetId.hashCode());
    }

    @Override
    public Target clone() {
        // Builds through obtain rather than super.clone, so no CloneNotSupportedException can
        // arise. The two strings are shared with the copy, not duplicated.
        return Target.obtain(targetType, targetId);
    }

    @Override
    public String toString() {
        return "Target{targetType='" + targetType + "', targetId='" + targetId + "'}";
    }
}
