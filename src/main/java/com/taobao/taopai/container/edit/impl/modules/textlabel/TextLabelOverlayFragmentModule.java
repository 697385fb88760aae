/*
 * Fragment module for the text-label overlay: it creates a TextLabelOverlayFragment and holds the
 * group that TextLabelModuleGroup.createModule links to it, which the fragment reads through
 * getModuleGroup.
 */
package com.taobao.taopai.container.edit.impl.modules.textlabel;

import com.taobao.taopai.container.edit.module.show.fragment.EditorFragment;
import com.taobao.taopai.container.edit.module.show.fragment.FragmentEditorModule;

import org.json.JSONObject;

public final class TextLabelOverlayFragmentModule extends FragmentEditorModule {

    /**
     * Null until setModuleGroup runs; the fragment reads it from onViewCreated onward.
     */
    private TextLabelModuleGroup moduleGroup;

    public TextLabelOverlayFragmentModule(JSONObject config) {
        super(config);
    }

    public void setModuleGroup(TextLabelModuleGroup moduleGroup) {
        this.moduleGroup = moduleGroup;
    }

    @Override
    protected EditorFragment<TextLabelOverlayFragmentModule> createFragment() {
        return new TextLabelOverlayFragment();
    }


    public TextLabelModuleGroup getModuleGroup() {
        return moduleGroup;
    }
}
