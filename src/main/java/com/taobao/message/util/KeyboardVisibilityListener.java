/*
 * Abstract base for soft-keyboard callbacks; prevVisible holds a last-known visibility flag, false
 * until set, that implementers or callers can compare against.
 */
package com.taobao.message.util;

public abstract class KeyboardVisibilityListener {
    private boolean prevVisible = false;

    public boolean isPrevVisible() {
        return prevVisible;
    }

    public void setPrevVisible(boolean prevVisible) {
        this.prevVisible = prevVisible;
    }


    public abstract void onSoftKeyboardVisible();

    public abstract void onSoftKeyboardInvisible();

}
