/*
 * Exposes device-vendor checks as a service by forwarding each method to the matching static
 * PhoneInfoUtils helper; it holds no state.
 */
package com.daldafen.lite.core.base.service;

import com.daldafen.lite.core.base.library.IToolService;
import com.daldafen.lite.core.base.utils.PhoneInfoUtils;

public class ToolServiceImpl implements IToolService {
	/**
	 * True when the build brand matches ignoring case and the model is either blank, which accepts
	 * any model, or also matches.
	 */
	@Override
	public boolean check(String brand, String model) {
		return PhoneInfoUtils.matchesDevice(brand, model);
	}

	@Override
	public String getBrandName() {
		return PhoneInfoUtils.getBrandName();
	}

	@Override
	public boolean isXiaomiLauncher() {
		return PhoneInfoUtils.isXiaomiLauncher();
	}

	@Override
	public boolean isHuaweiLauncher() {
		return PhoneInfoUtils.isHuaweiLauncher();
	}

	@Override
	public boolean isVivoLauncher() {
		return PhoneInfoUtils.isVivoLauncher();
	}

	@Override
	public boolean isOPPO() {
		return PhoneInfoUtils.isOPPO();
	}

	@Override
	public boolean isSamsungLauncher() {
		return PhoneInfoUtils.isSamsungLauncher();
	}

	@Override
	public boolean isMEIZU() {
		return PhoneInfoUtils.isMEIZU();
	}
}
