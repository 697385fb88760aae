package com.taobao.message.ui.expression.wangxin.customexpression;

import android.view.View;

/**
 * Told of a long press on a cell of the custom expression grid.
 */
public interface OnRecyclerViewItemLongClickListener {

    void onItemLongClick(View view, int position);
}
