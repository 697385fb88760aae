/*
 * Fragment module for the text-label panel: it creates a TextLabelPanelFragment, keeps the group
 * that TextLabelModuleGroup.createModule sets for the fragment's use, and supplies popup show and
 * hide animations.
 */
package com.taobao.taopai.container.edit.impl.modules.textlabel;

import android.view.animation.Animation;

import com.taobao.taopai.container.edit.module.show.animation.PopupAnimation;
import com.taobao.taopai.container.edit.module.show.fragment.EditorFragment;
import com.taobao.taopai.container.edit.module.show.fragment.FragmentEditorModule;

import org.json.JSONObject;

public final class TextLabelPanelFragmentModule extends FragmentEditorModule {

    private TextLabelModuleGroup moduleGroup;

    public TextLabelPanelFragmentModule(JSONObject config) {
        super(config);
    }

    public void setModuleGroup(TextLabelModuleGroup moduleGroup) {
        this.moduleGroup = moduleGroup;
    }

    @Override
    protected EditorFragment createFragment() {
        return new TextLabelPanelFragment();
    }

    @Override
    public Animation createShowAnimation() {
        // Both animations last 300 ms, so the panel opens and closes at the same speed.
        return new PopupAnimation(300L);
    }

    @Override
    public Animation createHideAnimation() {
        return PopupAnimation.createHideAnimation(300L);
    }

    public TextLabelModuleGroup getModuleGroup() {
        return moduleGroup;
    }
}
