/*
 * Keeps one lazily created, process-wide instance holding the connection config provider, which
 * stays null until setConnectionConfigProvider is called.
 */
package com.alibaba.mobileim.account.kit;

import com.alibaba.mobileim.account.kit.provider.IConnectionConfigProvider;

public class ConfigManager {
	private IConnectionConfigProvider connectionConfigProvider;

	private ConfigManager() {

	}

	/**
	 * The holder class is loaded on the first getInstance call, so the JVM's class initialization
	 * creates the instance once without explicit locking.
	 */
	private static class ConfigManagerHolder {
		static ConfigManager instance = new ConfigManager();
	}

	public static ConfigManager getInstance() {
		return ConfigManagerHolder.instance;
	}

	public IConnectionConfigProvider getConnectionConfigProvider() {
		return connectionConfigProvider;
	}

	public void setConnectionConfigProvider(
			IConnectionConfigProvider connectionConfigProvider) {
		this.connectionConfigProvider = connectionConfigProvider;
	}

}
