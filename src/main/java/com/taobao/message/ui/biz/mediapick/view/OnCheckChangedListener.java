package com.taobao.message.ui.biz.mediapick.view;

/**
 * Callback interface with one method that takes no arguments and is invoked on a check change.
 */
public interface OnCheckChangedListener {
    void OnCheckChanged();
}
