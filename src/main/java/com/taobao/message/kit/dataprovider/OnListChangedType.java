/*
 * Enumerates three list-change kinds: range changed, inserted, or removed.
 */
package com.taobao.message.kit.dataprovider;

/**
 * List changed type
 *
 */
public enum OnListChangedType {

    onItemRangeChanged,

    onItemRangeInserted,

    onItemRangeRemoved;

}
