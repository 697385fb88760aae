/*
 * Editor module whose fragment is a new HubFragment, the hub screen created for the
 * "customizer_hub" type.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.videoedit.module.hub;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;

public class HubModule extends CustomModule {
	@Override
	protected CustomFragment createFragment() {
		return new HubFragment();
	}
}
