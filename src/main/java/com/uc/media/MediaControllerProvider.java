/*
 * A controller receives events by name through notifyEvent, asks for values through a callback,
 * and exposes its View.
 */
package com.uc.media;

import android.view.View;

public interface MediaControllerProvider {
    public interface ControllerCallback{
        Object requestValue(String name, int type);
    };

    void setListener(ControllerCallback listener);

    void notifyEvent(String name, long arg1, long arg2, Object data);

    View getView();
}
