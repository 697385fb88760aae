package com.taobao.message.datasdk.ext.relation;

/**
 * The configured relation sources (sync source -> the bizTypes it serves), as the ripple relation
 * adapters read them.
 */
public interface IRelationOrangeConfig extends com.taobao.message.ripple.base.adapter.relation.IRelationOrangeConfig {
}
