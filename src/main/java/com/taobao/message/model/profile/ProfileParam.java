/*
 * Pairs a Target with a business-type string to form a value key. getBizType folds an empty value
 * and "-1" into "-1". equals, hashCode and toString all read the type through that getter, so a
 * param built with the one-argument constructor equals one built with bizType "-1" for the same
 * target.
 */
package com.taobao.message.model.profile;

import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.tool.TextUtils;

public class ProfileParam {
    private Target mTarget;
    /**
     * Starts empty, which getBizType reports as "-1".
     */
    private String bizType = "";

    public ProfileParam(Target target) {
        this.mTarget = target;
    }

    public ProfileParam(Target target, String bizType) {
        this.mTarget = target;
        this.bizType = bizType;
    }

    public Target getTarget() {
        return mTarget;
    }

    public void setTarget(Target mTarget) {
        this.mTarget = mTarget;
    }

    public String getBizType() {
        // Both an empty string and the literal "-1" map to "-1", so there is only one "no type"
        // value.
        if (TextUtils.isEmpty(bizType) || TextUtils.equals(bizType, String.valueOf(-1))) {
            return String.valueOf(-1);
        }

        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ProfileParam that = (ProfileParam) o;

        if (mTarget != null ? !mTarget.equals(that.mTarget) : that.mTarget != null) {
            return false;
        }
        // Compares the normalized values, so a stored "" and a stored "-1" count as equal here and
        // hash alike below.
        return getBizType() != null ? getBizType().equals(that.getBizType()) : that.getBizType() == null;

    }

    @Override
    public int hashCode() {
        int result = mTarget != null ? mTarget.hashCode() : 0;
        result = 31 * result + (getBizType() != null ? getBizType().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ProfileParam{" +
            "mTarget=" + mTarget +
            ", bizType='" + getBizType() + '\'' +
            '}';
    }


}
