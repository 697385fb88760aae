package com.taobao.taopai.business.image.edit.tag;

import android.view.View;

/**
 * Told of a label's moves and clicks; the clamp methods keep a moved label inside its parent by
 * returning the position to use.
 */
public interface ILabelListener {

    int onClampLeft(View child, int left);

    int onClampTop(View child, int top);

    void onLabelClicked(int index, String name);

    default void onLabelMove(View child, int x, int y) {
    }

    default void onLabelMoveRelease(View child) {
    }
}
