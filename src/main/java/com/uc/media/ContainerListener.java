/*
 * Passes container callbacks on to a MediaControllerBridge and changes its fields directly. A
 * container change refreshes the container view and the controller layout. A mode toggle relays
 * out only when the layout type changes. Touch events are copied into the bridge's list under its
 * touch lock.
 */
package com.uc.media;

import android.view.MotionEvent;

import com.uc.media.util.Logger2;

final class ContainerListener implements MediaControllerContainer.Listener {
    ContainerListener(MediaControllerBridge bridge) {
        this.bridge = bridge;
    }

    public final void onContainerChanged() {
        // Does nothing while the controller view has no parent.
        if(null != this.bridge.controllerView.getParent()) {
            Logger2.debug(this.bridge.logTag, "onContainerViewChanged");
            this.bridge.updateContainerView();
            this.bridge.updateControllerLayout();
            this.bridge.controllerView.requestLayout();
        }
    }

    public final void onControllerToggled() {
        int oldValue = this.bridge.controllerMode;
        // The new mode is stored before the comparison, so the bridge holds it even when no
        // relayout follows.
        this.bridge.controllerMode = this.bridge.container.getControllerMode();
        // Two modes that map to the same layout type cost no layout pass. Only a change of type
        // calls updateControllerLayout.
        if(MediaControllerBridge.layoutTypeOf(oldValue) != MediaControllerBridge.layoutTypeOf(this.bridge.controllerMode)) {
            this.bridge.updateControllerLayout();
        }
    }

    public final void onTouchEvent(MotionEvent ev) {
        // While ignoreTouchEvents is set, events are dropped and never recorded.
        if(!this.bridge.ignoreTouchEvents) {
            synchronized(this.bridge.touchLock) {
                // Action 0 is MotionEvent.ACTION_DOWN, so each new gesture starts an empty list.
                if(0 == ev.getAction()) {
                    this.bridge.touchEvents.clear();
                }

                // MotionEvent.obtain stores a copy, so the list does not depend on the caller's
                // event object after this returns.
                this.bridge.touchEvents.add(MotionEvent.obtain(ev));
            }
        }
    }

    final MediaControllerBridge bridge;
}
