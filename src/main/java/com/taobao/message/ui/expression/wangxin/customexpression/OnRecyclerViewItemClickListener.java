package com.taobao.message.ui.expression.wangxin.customexpression;

import android.view.View;

/**
 * Told of a tap on a cell of the custom expression grid.
 */
public interface OnRecyclerViewItemClickListener {

    void onItemClick(View view, int position);
}
