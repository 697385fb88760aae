/*
 * Takes over an activity window's callback so that registered listeners get the first chance to
 * handle back-key presses, while every other window event goes straight to the callback that was
 * there before. The constructor records the old callback and installs this object in its place.
 * Listeners are kept newest-first, and the first one to return true consumes the back press.
 * sendBackKeyDown lets code trigger the listeners without a real key event.
 */
package com.taobao.mediaplay.playercontrol;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.taobao.mediaplay.common.IMediaBackKeyEvent;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 用来接管activity的返回键事件
 */
public class MediaKeyBackController implements Window.Callback {
    /**
     * Ordered newest-first. Copy-on-write means a listener can add or remove listeners while being
     * notified, because the loop walks a snapshot of the list.
     */
    CopyOnWriteArrayList<IMediaBackKeyEvent> backKeyEvents = new CopyOnWriteArrayList<>();
    /**
     * The callback that was installed before this one, and the target of every forwarded call. It
     * stays unset when the constructor gets a null activity, and then the window's callback is
     * left as it was.
     */
    Window.Callback wrappedCallback;

    public MediaKeyBackController(Activity activity) {
        if (activity == null) {
            return;
        }
        // Read the current callback before replacing it, so that it can still be reached after
        // this object takes its place.
        wrappedCallback = activity.getWindow().getCallback();
        activity.getWindow().setCallback(this);
    }

    /**
     * A listener that is already registered is ignored, so it is never called twice for one press.
     */
    public void addBackKeyEvent(IMediaBackKeyEvent backKeyEvent) {
        if (backKeyEvents != null && backKeyEvents.contains(backKeyEvent)) {
            return;
        }
        // Inserting at index 0 puts the most recent listener first: adding A and then B gives [B,
        // A], so B is asked first.
        backKeyEvents.add(0, backKeyEvent);
    }

    public void removeBackKeyEvent(IMediaBackKeyEvent backKeyEvent) {
        if (backKeyEvents != null) {
            backKeyEvents.remove(backKeyEvent);
        }
    }

    @TargetApi(12)
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return wrappedCallback.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the down action is offered to listeners; the matching up event always goes to the
        // wrapped callback.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            for (IMediaBackKeyEvent backKeyEvent : backKeyEvents) {
                // The first listener that returns true ends dispatch, so later listeners and the
                // activity never see this down event.
                if (backKeyEvent.onBackKeyDown(event)) {
                    return true;
                }
            }
        }
        // Reached for every non-back event and for a back press that no listener consumed.
        return wrappedCallback.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return wrappedCallback.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return wrappedCallback.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return wrappedCallback.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return wrappedCallback.dispatchTrackballEvent(event);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        wrappedCallback.onActionModeFinished(mode);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        wrappedCallback.onActionModeStarted(mode);
    }

    @Override
    public void onAttachedToWindow() {
        wrappedCallback.onAttachedToWindow();
    }

    @Override
    public void onContentChanged() {
        wrappedCallback.onContentChanged();
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return wrappedCallback.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return wrappedCallback.onCreatePanelView(featureId);
    }

    @Override
    public void onDetachedFromWindow() {
        wrappedCallback.onDetachedFromWindow();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return wrappedCallback.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return wrappedCallback.onMenuOpened(featureId, menu);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        wrappedCallback.onPanelClosed(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View v, Menu menu) {
        return wrappedCallback.onPreparePanel(featureId, v, menu);
    }

    @Override
    public boolean onSearchRequested() {
        return wrappedCallback.onSearchRequested();
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        wrappedCallback.onWindowAttributesChanged(attrs);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        wrappedCallback.onWindowFocusChanged(hasFocus);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return wrappedCallback.onWindowStartingActionMode(callback);
    }

    @TargetApi(23)
    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return wrappedCallback.onSearchRequested(searchEvent);
    }

    @TargetApi(23)
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return wrappedCallback.onWindowStartingActionMode(callback, type);
    }

    /**
     * After this, back presses go straight to the wrapped callback.
     */
    public void clearBackKeyEvents() {
        backKeyEvents.clear();
    }

    public void sendBackKeyDown() {
        // Builds a back-key down event; unlike dispatchKeyEvent, the wrapped callback never
        // receives it.
        KeyEvent backKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        for (IMediaBackKeyEvent backKeyEvent1 : backKeyEvents) {
            // Return values are ignored, so every listener is called even if an earlier one
            // handles the event.
            backKeyEvent1.onBackKeyDown(backKeyEvent);
        }
    }
}
