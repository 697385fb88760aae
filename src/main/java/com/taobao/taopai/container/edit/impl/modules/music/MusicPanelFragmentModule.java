/*
 * Wraps the music panel as a fragment module: createFragment returns a new MusicPanelFragment each
 * call, and the show and hide popup animations are built from the same value, 200 + 100, so both
 * directions use one setting.
 */
package com.taobao.taopai.container.edit.impl.modules.music;

import android.view.animation.Animation;

import com.taobao.taopai.container.edit.module.show.animation.PopupAnimation;
import com.taobao.taopai.container.edit.module.show.fragment.EditorFragment;
import com.taobao.taopai.container.edit.module.show.fragment.FragmentEditorModule;

import org.json.JSONObject;

public final class MusicPanelFragmentModule extends FragmentEditorModule {
    public MusicPanelFragmentModule(JSONObject moduleJSONObject) {
        super(moduleJSONObject);
    }

    @Override
    protected EditorFragment createFragment() {
        return new MusicPanelFragment();
    }

    @Override
    public Animation createShowAnimation() {
        // A new animation object is built on every call.
        return new PopupAnimation(200 + 100);
    }

    @Override
    public Animation createHideAnimation() {
        return PopupAnimation.createHideAnimation(200 + 100);
    }
}
