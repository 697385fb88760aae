/*
 * Public-field key naming one relation by target id, target type and bizType.
 */
package com.taobao.message.realation.datasource;

public class RelationIndex {
    public String targetId;
    public String targetType;
    public String bizType;
    public String relationType;
}
