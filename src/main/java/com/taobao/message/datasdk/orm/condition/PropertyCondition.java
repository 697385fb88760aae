/*
 * Immutable leaf condition holding one column, an operator and a value; ConditionBuilder reads it
 * through the getters and turns it into a greenDAO where clause.
 */
package com.taobao.message.datasdk.orm.condition;

import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;

import org.greenrobot.greendao.Property;

/**
 * 表上一列的条件：key operator value，key 是 DAO 的 Property。
 */
public class PropertyCondition extends Condition {

    /**
     * ConditionBuilder matches this to the querying DAO's own Property by name, not by identity.
     */
    private final Property key;
    private final OperatorEnum operator;
    private final Object value;

    public PropertyCondition(Property key, OperatorEnum operator, Object value) {
        this.key = key;
        this.operator = operator;
        this.value = value;
    }

    public Property getKey() {
        return key;
    }

    public OperatorEnum getOperator() {
        return operator;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        // A null key prints as "null" instead of throwing; the operator and value use their own
        // toString.
        return (key == null ? null : key.name) + " " + operator + " " + value;
    }
}
