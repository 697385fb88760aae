/*
 * Maps a module id to an editor module for the effect group; only "effect-panel" produces a
 * module, and any other id gets null.
 */
package com.taobao.taopai.container.edit.impl.modules.effect;

import com.taobao.taopai.container.edit.module.EditorModule;
import com.taobao.taopai.container.edit.module.EditorModuleGroup;

import org.json.JSONObject;

public final class EffectModuleGroup extends EditorModuleGroup {

	private EffectPanelFragmentEditorModule effectPanelModule;

	public EffectModuleGroup(JSONObject config) {
		super(config);
	}

	@Override
	protected EditorModule createModule(String id, JSONObject config) {
		if ("effect-panel".equals(id)) {
			// Built on the first request and reused afterwards; config from later calls is
			// ignored.
			if (null == effectPanelModule) {
				effectPanelModule = new EffectPanelFragmentEditorModule(config);
			}
			return effectPanelModule;
		}
		return null;
	}

}
