/*
 * Comparison operators an OperatorCondition holds between its key and value.
 */
package com.taobao.message.service.inter.tool.condition;

public enum OperatorEnum {
    EQUAL,
    NOT_EQUAL,
    GREATER,
    LESS,
    IN,
    LIKE
}
