/*
 * Editor module for the cut panel: it supplies a CutPanelFragment as its content and pop-up
 * animations for showing and hiding it.
 */
package com.taobao.taopai.container.edit.impl.modules.cut;

import android.view.animation.Animation;

import com.taobao.taopai.container.edit.module.show.animation.PopupAnimation;
import com.taobao.taopai.container.edit.module.show.fragment.EditorFragment;
import com.taobao.taopai.container.edit.module.show.fragment.FragmentEditorModule;

import org.json.JSONObject;

public final class CutPanelFragmentEditorModule extends FragmentEditorModule {

	public CutPanelFragmentEditorModule(JSONObject config) {
		super(config);
	}

	@Override
	protected EditorFragment createFragment() {
		return new CutPanelFragment();
	}

	@Override
	public Animation createShowAnimation() {
		return new PopupAnimation(300);
	}

	@Override
	public Animation createHideAnimation() {
		return PopupAnimation.createHideAnimation(300);
	}

}
