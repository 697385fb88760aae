package com.taobao.taopai.business.image.edit.view.feature;

/**
 * A tap on the image outside any drawing mode, at view coordinates, to place a label.
 */
public interface ClickForLabelCallback {
    void onClick(int x, int y);
}
