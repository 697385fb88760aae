/*
 * Extends the platform control bar so that each show or hide is reported to every registered
 * listener, after the platform has shown or hidden the bar, in the order the listeners were added.
 */
package com.taobao.message.uibiz.mediaviewer.view.videoplayer.player;

import android.content.Context;
import android.view.View;
import android.widget.MediaController;

import java.util.ArrayList;
import java.util.List;

/**
 * The viewer's video control bar: the platform's MediaController that also tells its listeners
 * when it shows or hides.
 */
public class IMMediaController extends MediaController {

    public interface ControllBarListener {
        void onShow();

        void onHide();
    }

    private final List<ControllBarListener> controllBarListeners = new ArrayList<>();
    private View parent;

    public IMMediaController(Context context) {
        super(context);
    }

    /**
     * The video view the bar belongs to.
     */
    public void setParent(View parent) {
        this.parent = parent;
    }

    public void addControllBarListener(ControllBarListener listener) {
        // Null and duplicate listeners are ignored, so each listener is told at most once per show
        // or hide; nothing removes a listener, so it stays for the life of the controller.
        if (listener != null && !controllBarListeners.contains(listener)) {
            controllBarListeners.add(listener);
        }
    }

    @Override
    public void show(int timeout) {
        super.show(timeout);
        for (ControllBarListener listener : controllBarListeners) {
            listener.onShow();
        }
    }

    @Override
    public void hide() {
        super.hide();
        for (ControllBarListener listener : controllBarListeners) {
            listener.onHide();
        }
    }
}
