/*
 * An editor module whose user interface is an EditorFragment. The fragment is created once on
 * demand and bound back to the module. The module's start and stop map to the fragment's commit
 * and rollback, and the module supplies the fragment's show and hide animations.
 */
package com.taobao.taopai.container.edit.module.show.fragment;

import android.view.animation.Animation;

import com.taobao.taopai.container.edit.base.Size;
import com.taobao.taopai.container.edit.module.EditorModule;

import org.json.JSONObject;

public abstract class FragmentEditorModule extends EditorModule {

    private EditorFragment editorFragment;

    public FragmentEditorModule(JSONObject descriptor) {
        super(descriptor);
    }

    @Override
    public void onStart() {
        getFragment().commit();
    }

    @Override
    public void onStop() {
        getFragment().rollback();
    }

    public Size getSize(int parentWidth, int parentHeight) {
        return null;
    }

    protected abstract EditorFragment createFragment();

    /**
     * The first call creates the fragment and links it to this module; later calls return the same
     * instance.
     */
    public final EditorFragment getFragment() {
        if (editorFragment == null) {
            editorFragment = createFragment();
            editorFragment.setEditorModule(this);
        }
        return editorFragment;
    }

    public Animation createShowAnimation() {
        return null;
    }

    public Animation createHideAnimation() {
        return null;
    }

    public final long getShowDuration() {
        // Builds a fresh animation only to read its duration; returns 0 when there is none.
        final Animation animation = createShowAnimation();
        return animation == null ? 0 : animation.getDuration();
    }

    public final long getHideDuration() {
        final Animation animation = createHideAnimation();
        return animation == null ? 0 : animation.getDuration();
    }
}
