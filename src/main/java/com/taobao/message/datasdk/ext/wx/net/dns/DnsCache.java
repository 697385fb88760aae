/*
 * Keeps one process-wide store that maps a host name to an IP string in a private
 * shared-preferences file. Reads and writes only work when an application context existed at
 * construction and enableDNSCache is true; otherwise reads give an empty string and saves do
 * nothing.
 */
package com.taobao.message.datasdk.ext.wx.net.dns;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.mobileim.wxlib.utils.SysUtil;

public class DnsCache {

  private static final String DNS_INFO = "dnsInfo";
  private SharedPreferences sharedPrefences;
  private static volatile DnsCache intance = null;
  private static boolean enableDNSCache = false;

  private DnsCache() {
    if (SysUtil.getApplication() != null) {
      sharedPrefences = SysUtil.getApplication().getSharedPreferences(DNS_INFO, Context.MODE_PRIVATE);
    }
  }

  /**
   * Double-checked locking on the volatile field creates the instance at most once across threads.
   */
  public static DnsCache getInstance() {
    if (intance == null) {
      synchronized (DnsCache.class) {
        if (intance == null) {
          intance = new DnsCache();
        }
      }
    }
    return intance;
  }

  public String getDnsCache(String host) {
    return sharedPrefences != null && enableDNSCache ? sharedPrefences.getString(host, "") : "";
  }

  public void saveDnsCache(String host, String dnsCache) {
    if (sharedPrefences != null && enableDNSCache) {
      SharedPreferences.Editor editor = sharedPrefences.edit();
      editor.putString(host, dnsCache);
      editor.apply();
    }
  }

}
