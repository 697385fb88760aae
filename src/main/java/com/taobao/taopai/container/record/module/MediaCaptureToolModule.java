/*
 * Owns up to two MediaCaptureToolFragments, primary and secondary, created lazily through the
 * create hooks and bound back to this module with setModule. State updates, completion with a
 * SequenceBuilder and activity results go to whichever fragments exist, primary first. reset drops
 * both, so the next getter builds fresh ones.
 */
package com.taobao.taopai.container.record.module;

import android.content.Intent;

import com.taobao.taopai.custom.api.IActionControl;
import com.taobao.taopai.media.task.SequenceBuilder;

public abstract class MediaCaptureToolModule {

    /**
     * Read by MediaCaptureToolFragment.sendAction; while it is null, that method reports false.
     */
    public IActionControl actionControl;

    private MediaCaptureToolFragment secondaryFragment;

    private MediaCaptureToolFragment primaryFragment;

    private String tag;

    public final void dispatchStateUpdate(String name, Object object) {
        if (primaryFragment != null) {
            primaryFragment.onStateUpdated(name, object);
        }
        if (secondaryFragment != null) {
            secondaryFragment.onStateUpdated(name, object);
        }
    }

    protected void onReset() {
        
    }

    public final void reset() {
        // Fragments are only forgotten here, not removed from a FragmentManager.
        primaryFragment = null;
        secondaryFragment = null;
        onReset();
    }

    public final void complete(SequenceBuilder builder) {
        if (primaryFragment != null) {
            primaryFragment.complete(builder);
        }
        if (secondaryFragment != null) {
            secondaryFragment.complete(builder);
        }
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (primaryFragment != null) {
            primaryFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (secondaryFragment != null) {
            secondaryFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The default of null means no fragment; getSecondaryFragment then keeps returning null and
     * tries again on each call.
     */
    protected MediaCaptureToolFragment createSecondaryFragment() {
        return null;
    }

    protected MediaCaptureToolFragment createPrimaryFragment() {
        return null;
    }

    public final MediaCaptureToolFragment getSecondaryFragment() {
        if (secondaryFragment == null) {
            secondaryFragment = createSecondaryFragment();
            if (secondaryFragment != null) {
                // Binding lets the fragment's sendAction reach this module's actionControl.
                secondaryFragment.setModule(this);
            }
        }
        return secondaryFragment;
    }

    public final MediaCaptureToolFragment getPrimaryFragment() {
        if (primaryFragment == null) {
            primaryFragment = createPrimaryFragment();
            if (primaryFragment != null) {
                primaryFragment.setModule(this);
            }
        }
        return primaryFragment;
    }

    public final String getTag() {
        return tag;
    }

}
