/*
 * Describes where tab configs live: saving takes the raw config string, and reading returns the
 * parsed list.
 */
package com.taobao.android.navigationextern.storage;

import com.taobao.android.navigationextern.NavigationTabConfig;

import java.util.List;

public interface Storage {
  List<NavigationTabConfig> getNavigationTabConfigs();
  boolean saveNavigationTabConfigs(String config);
}
