/*
 * Receives view and activity events for one WebContents and turns them into observer calls on that
 * WebContents' ViewEventDispatcher and into focus updates for native code. The focus sent to
 * native is window focus combined with not being paused, and updateFocus recomputes it whenever
 * either input changes; nothing is sent until window focus has been reported once. Attach and
 * detach also toggle the dispatcher's attached flag and its listeners, and onConfigurationChanged
 * asks the container view to lay out again.
 */
package org.chromium.content.browser;

import android.content.Context;
import android.content.res.Configuration;

import org.chromium.base.TraceEvent;
import org.chromium.content.browser.webcontents.WebContentsImpl;
import org.chromium.content_public.browser.ViewEventReceiver;
import org.chromium.content_public.browser.WebContents;
import org.chromium.ui.base.ViewAndroidDelegate;
import org.chromium.ui.base.WindowAndroid;

public final class ViewEventSink implements ViewEventReceiver, WindowAndroid.ActivityStateObserver {
    private final WebContentsImpl webContents;
    private boolean paused;
    private boolean pendingFocus;
    /**
     * These are boxed so null can mean not yet known: no focus has been sent yet, and window focus
     * has not been reported yet.
     */
    private Boolean sentFocus;
    private Boolean windowFocused;
    private Context context;

    public ViewEventSink(WebContents webContents) {
        this.webContents = (WebContentsImpl) webContents;
    }

    /**
     * Creates or fetches the sink stored on the WebContents and binds the context; the assertion
     * allows the context to be bound only once.
     */
    public static ViewEventSink attach(Context context, WebContents webContents) {
        ViewEventSink viewEventSink = webContents.getOrSetUserData(ViewEventSink.class, ViewEventSinkFactory.factory);
        assert viewEventSink != null;
        assert (!(viewEventSink.context != null));
        viewEventSink.context = context;
        return viewEventSink;
    }

    private void updateFocus() {
        // Until the first onWindowFocusChanged, pause and resume only flip the flag and send
        // nothing.
        if (windowFocused == null) {
            return;
        }
        // For example, a focused window that is paused gives false, and resuming it gives true,
        // which is then sent.
        boolean focused = (windowFocused) && !paused;
        // Skip when the focus state sent last time is unchanged.
        if (sentFocus != null && sentFocus == focused) {
            return;
        }
        // This is recorded before the null check, so a later identical value is skipped even if
        // nothing was delivered.
        sentFocus = focused;
        if (webContents == null) {
            return;
        }
        ViewEventDispatcher viewEventDispatcher = ViewEventDispatcher.get(webContents);
        boolean focusChanged = sentFocus;
        // Observers get the new focus and the pendingFocus flag, which clearPendingFocus sets to
        // false.
        boolean resumed = pendingFocus;
        for (ViewEventObserver viewEventObserver : viewEventDispatcher.observers) {
            viewEventObserver.onFocusChanged(focusChanged, resumed);
        }
        // Native code is updated only while its pointer is non-zero, but observers are notified
        // either way.
        if (webContents.nativePtr != 0) {
            webContents.nativeSetFocus(webContents.nativePtr, focused);
        }
    }

    @Override
    public final void onAttachedToWindow() {
        ViewEventDispatcher viewEventDispatcher = ViewEventDispatcher.get(webContents);
        // The flag is set before attachListeners because that method registers nothing unless
        // attached is true.
        viewEventDispatcher.attached = true;
        viewEventDispatcher.attachListeners();
        for (ViewEventObserver viewEventObserver : viewEventDispatcher.observers) {
            viewEventObserver.onAttach();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        ViewEventDispatcher viewEventDispatcher = ViewEventDispatcher.get(webContents);
        // Listeners are detached while the flag is still true so that detachListeners also removes
        // the activity state observer.
        viewEventDispatcher.detachListeners();
        viewEventDispatcher.attached = false;
        for (ViewEventObserver viewEventObserver : viewEventDispatcher.observers) {
            viewEventObserver.onDetach();
        }
    }

    @Override
    public final void onVisibilityChanged(boolean focused) {
        for (ViewEventObserver viewEventObserver : ViewEventDispatcher.get(webContents).observers) {
            viewEventObserver.onVisibilityChanged(focused);
        }
    }

    @Override
    public final void clearPendingFocus() {
        pendingFocus = false;
    }

    @Override
    public final void onPaused() {
        // Repeated pause or resume calls return early, so updateFocus runs only on a real
        // transition.
        if (paused) return;
        paused = true;
        updateFocus();
    }

    @Override
    public final void onResumed() {
        if (!paused) return;
        paused = false;
        updateFocus();
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        try {
            TraceEvent.begin("ViewEventSink.onConfigurationChanged");
            for (ViewEventObserver viewEventObserver : ViewEventDispatcher.get(webContents).observers) {
                viewEventObserver.onConfigurationChanged(configuration);
            }
            // After the observers update, the container view, when a delegate exists, is asked to
            // lay out again.
            ViewAndroidDelegate viewAndroidDelegate = webContents.getViewAndroidDelegate();
            if (viewAndroidDelegate != null) viewAndroidDelegate.getContainerView().requestLayout();
        } finally {
            TraceEvent.end("ViewEventSink.onConfigurationChanged");
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean updated) {
        // An unchanged window focus value returns early, so updateFocus runs only on a real change
        // or the first report.
        if (windowFocused != null && (windowFocused == updated)) {
            return;
        }
        windowFocused = updated;
        updateFocus();
    }

    static final class ViewEventSinkFactory {
        private static final WebContents.UserDataFactory<ViewEventSink>
                factory = ViewEventSink::new;

    }

    public static ViewEventSink fromWebContents(WebContents webContents) {
        // With a null factory this looks up a sink created earlier through attach; the
        // ViewEventDispatcher constructor asserts that such a sink exists.
        return webContents.getOrSetUserData(ViewEventSink.class, null);
    }

    @Override
    public final void setAccessDelegate(ViewEventReceiver.AccessDelegate accessDelegate) {
        // The same delegate goes to both the gesture listener manager and the UI event handler of
        // this WebContents.
        GestureListenerManagerImpl.fromWebContents(webContents).accessDelegate = accessDelegate;
        ContentUiEventHandler.fromWebContents(webContents).accessDelegate = accessDelegate;
    }
}
