/*
 * Persists the navigation tab configuration as one raw string in an LSDB store, and turns it back
 * into tab config objects only when it is read.
 */
package com.taobao.android.navigationextern.storage;

import com.taobao.android.navigationextern.NavigationTabConfig;
import com.taobao.android.navigationextern.Parser;
import com.taobao.android.protodb.Key;
import com.taobao.android.protodb.LSDB;

import java.util.List;

public class AVFSStorage implements Storage {

  private final LSDB database;

  AVFSStorage() {
    database = LSDB.open("uikit_navigation_extern", null);
  }

  @Override
  public List<NavigationTabConfig> getNavigationTabConfigs() {
    // Reads the string that saveNavigationTabConfigs wrote under the same key, so both methods
    // must keep that key identical.
    return Parser.parseTabConfigs(database.getString(new Key("uikit_navigation_extern_new_config")));
  }

  @Override
  public boolean saveNavigationTabConfigs(String result) {
    // Stores the text exactly as given, with no parsing or validation; the returned boolean is
    // whatever LSDB's insert reports.
    return database.insertString(new Key("uikit_navigation_extern_new_config"), result);
  }
}
