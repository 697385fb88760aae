/*
 * View ids for the anim layout, each the shared base plus a distinct small offset.
 */
package com.taobao.message.zhouyi.databinding.anim.utils;

/**
 * viewLayout的ids
 *
 */
public class Ids {

    /**
     * 3 << 24 equals 0x03000000, so the offsets below change only the low bits.
     */
    public static final int anim_layout_multi_id = 3 << 24;

    public static final int view_drawable_1 = anim_layout_multi_id + 1;
    public static final int view_drawable_2 = anim_layout_multi_id + 2;
    public static final int view_translation_x = anim_layout_multi_id + 3;
    public static final int view_translation_y = anim_layout_multi_id + 4;
    public static final int view_is_fill_after = anim_layout_multi_id + 5;
    public static final int view_translation_straight_k = anim_layout_multi_id + 6;
}
