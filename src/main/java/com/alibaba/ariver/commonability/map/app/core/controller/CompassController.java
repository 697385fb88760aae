/*
 * Decides whether the map shows its compass. fixCompassOnLoad, when the config enables it, applies
 * the page setting: a showCompass of 1 or -1, or no setting at all, shows the compass, and any
 * other value hides it. onRender shows it once by default when the render type is -1.
 * mHasShowForDefault, reset by onCreate, stops later renders from touching it.
 */
package com.alibaba.ariver.commonability.map.app.core.controller;

import com.alibaba.ariver.commonability.map.app.data.MapData;
import com.alibaba.ariver.commonability.map.app.data.MapSetting;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.alibaba.ariver.commonability.map.sdk.api.RVUiSettings;

public class CompassController extends H5MapController {

	/** 默认已展示指南针 */
	protected boolean mHasShowForDefault = false;

	public CompassController(H5MapContainer mapContainer) {
		super(mapContainer);
	}

	/**
	 * 修复地图Compass
	 */
	public void fixCompassOnLoad() {
		if (this.mMapContainer.configController.isFixCompassOnLoad()) {
			final RVAMap map = this.mMapContainer.getMap();
			if (map != null) {
				final MapData mapData = this.mMapContainer.renderController.getMapData();

				final RVUiSettings uiSettings = map.getUiSettings();

				final MapSetting setting = mapData != null ? mapData.setting : null;
				// 未配置时默认展示指南针
				final boolean showCompass = setting == null || (setting.showCompass == -1 || setting.showCompass == 1);
				uiSettings.setCompassEnabled(showCompass);

			}
		}
	}

	public void onCreate() {
		this.mHasShowForDefault = false;
	}

	public void onRender(int renderType) {
		if (this.mHasShowForDefault) return;

		// Any other render type marks the default as handled without changing the compass.
		if (renderType != -1) {
			this.mHasShowForDefault = true;
			return;
		}
		final RVAMap map = this.mMapContainer.getMap();
		// Without a map the flag stays unset, so a later render of type -1 can try again.
		if (map == null) return;

		final RVUiSettings uiSettings = map.getUiSettings();
		uiSettings.setCompassEnabled(true);

		this.mHasShowForDefault = true;

	}
}
