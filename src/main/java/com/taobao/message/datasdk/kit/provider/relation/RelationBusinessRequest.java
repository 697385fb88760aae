/*
 * Public string fields for a relation lookup, each null until the caller assigns it.
 */
package com.taobao.message.datasdk.kit.provider.relation;

public class RelationBusinessRequest {
    public String bizType;
    public String accountType;
    public String realtionId;
    public String relationType;
    public String selfId;
}
