/*
 * Leaf condition with final key, operator and value fields. It cannot take sub conditions, because
 * it inherits the base addCondition exception.
 */
package com.taobao.message.service.inter.tool.condition;

/**
 * 按名字比较一个字段：key operator value。
 */
public class OperatorCondition extends Condition {

    private final String key;
    private final OperatorEnum operator;
    private final Object value;

    public OperatorCondition(String key, OperatorEnum operator, Object value) {
        this.key = key;
        this.operator = operator;
        this.value = value;
    }

    public String getKey() {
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
        // Renders as "age GREATER 18", using the enum constant name and the value's toString.
        return key + " " + operator + " " + value;
    }
}
