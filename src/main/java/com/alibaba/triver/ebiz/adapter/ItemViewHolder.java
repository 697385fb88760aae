package com.alibaba.triver.ebiz.adapter;

/**
 * The views of one list row, kept in the row's tag by the address adapters.
 */
public abstract class ItemViewHolder {
}
