/*
 * Maps a module type to the module this video editor customizer builds; only the hub type is
 * recognised.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.videoedit;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.custom.api.edit.EditorVideoHubCustomizer;
import com.taobao.taopai.custom.imp.defaultCustom.customizer.videoedit.module.hub.HubModule;

/**
 * Hub（中枢模块）模块
 */
public class DefaultVideoEditorCustomizer extends EditorVideoHubCustomizer {//视频编辑模块

	@Override
	public CustomModule createModule(String moduleType) {
		// Any type other than "customizer_hub" returns null, so callers must handle a missing
		// module.
		switch (moduleType) {
		case "customizer_hub"://中枢模块
			return new HubModule();
		default:
			return null;
		}
	}

	@Override
	protected void onParamsChanged() {
	}
}
