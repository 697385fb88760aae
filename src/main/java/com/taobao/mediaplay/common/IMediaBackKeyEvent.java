package com.taobao.mediaplay.common;

import android.view.KeyEvent;

/**
 * Offered the back key before the activity; true when it used the press.
 */
public interface IMediaBackKeyEvent {
    boolean onBackKeyDown(KeyEvent event);
}
