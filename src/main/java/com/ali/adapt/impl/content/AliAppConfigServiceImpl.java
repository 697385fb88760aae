/*
 * Reports debug mode by delegating to DebugUtil's cached debuggable-flag check.
 */
package com.ali.adapt.impl.content;

import com.ali.adapt.api.content.AliAppConfigService;

public class AliAppConfigServiceImpl implements AliAppConfigService{
	
	@Override
	public boolean isDebug() {
		return DebugUtil.isAppDebuggable();
	}
}
