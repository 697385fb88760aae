/*
 * Collects helpers and constants for the monitor code. getNetworkType sorts the active connection
 * into "1" for Wi-Fi, "2"/"3"/"4" for mobile generations and "0" otherwise, and getMeasureValueSet
 * flattens a measure set into plain doubles. TYPE_ID and KEY hold the type numbers and payload map
 * keys; MonitorGuardian4IM registers with NODE and stores and reads events by typeId and msgId.
 */
package com.taobao.message.monitor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.alibaba.mtl.appmonitor.model.MeasureValue;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.message.kit.util.Env;

import java.util.HashMap;
import java.util.Map;

public class MonitorUtils {
  public static final String NETWORK_CLASS_4_G = "4";
  public static final String NETWORK_CLASS_3_G = "3";
  public static final String NETWORK_CLASS_2_G = "2";
  public static final String NETWORK_CLASS_WIFI = "1";
  public static final String NETWORK_CLASS_UNKNOWN = "0";

  /**
   * Returns "0" when there is no application context, the permission is not granted, there is no
   * active or connected network, the type is neither Wi-Fi nor mobile, or any Throwable is raised.
   */
  public static String getNetworkType() {

    Context context = Env.getApplication();
    if (null == context) {
      return NETWORK_CLASS_UNKNOWN;
    }
    try {
      PackageManager pm = context.getPackageManager();
      // Checked first because reading the active network requires ACCESS_NETWORK_STATE; without it
      // the method answers "0" instead of querying.
      int perm = pm.checkPermission("android.permission.ACCESS_NETWORK_STATE", context.getPackageName());
      if (perm != PackageManager.PERMISSION_GRANTED) {
        return NETWORK_CLASS_UNKNOWN;
      }
      ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
      if (null == activeNetwork) {
        return NETWORK_CLASS_UNKNOWN;
      }

      if (activeNetwork.isConnected()) {
        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
          return NETWORK_CLASS_WIFI;
        } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
          return getNetworkClass(activeNetwork.getSubtype());
        }
      }
    } catch (Throwable e) {

    }
    return NETWORK_CLASS_UNKNOWN;
  }

  /**
   * Maps a mobile subtype to its generation; e.g. HSPA gives "3" and LTE gives "4". Subtypes not
   * listed here give "0".
   */
  private static String getNetworkClass(int networkType) {
    switch (networkType) {
      case TelephonyManager.NETWORK_TYPE_1xRTT:
      case TelephonyManager.NETWORK_TYPE_CDMA:
      case TelephonyManager.NETWORK_TYPE_EDGE:
      case TelephonyManager.NETWORK_TYPE_IDEN:
      case TelephonyManager.NETWORK_TYPE_GPRS:
        return NETWORK_CLASS_2_G;
      case TelephonyManager.NETWORK_TYPE_EHRPD:
      case TelephonyManager.NETWORK_TYPE_EVDO_0:
      case TelephonyManager.NETWORK_TYPE_EVDO_A:
      case TelephonyManager.NETWORK_TYPE_EVDO_B:
      case TelephonyManager.NETWORK_TYPE_HSDPA:
      case TelephonyManager.NETWORK_TYPE_HSPA:
      case TelephonyManager.NETWORK_TYPE_HSPAP:
      case TelephonyManager.NETWORK_TYPE_HSUPA:
      case TelephonyManager.NETWORK_TYPE_UMTS:
        return NETWORK_CLASS_3_G;
      case TelephonyManager.NETWORK_TYPE_LTE:
        return NETWORK_CLASS_4_G;
      default:
        return NETWORK_CLASS_UNKNOWN;
    }
  }


  /**
   * Returns null, not an empty map, when the set has no backing map. Otherwise each measure is
   * copied under the same name with its numeric value.
   */
  public static Map<String, Double> getMeasureValueSet(MeasureValueSet measureValueSet) {
    Map<String, MeasureValue> measureMap = measureValueSet.getMap();
    if (null == measureMap) {
      return null;
    }
    Map<String, Double> ret = new HashMap<>();
    for (Map.Entry<String, MeasureValue> entry : measureMap.entrySet()) {
      ret.put(entry.getKey(), entry.getValue().getValue());
    }
    return ret;
  }

  /**
   * Monitor type numbers; NODE is the type MonitorGuardian4IM registers with and stamps on its
   * events.
   */
  public static final class TYPE_ID {
    public static final int ARRIVAL = 3;
    public static final int NODE = 4;
  }

  public static final class KEY {
    /**
     * Map key under which setData stores the type and fromJson reads it back when rebuilding a
     * record.
     */
    public static final String TYPE = "typeId";
    /**
     * Map key whose value becomes a MonitorInfo's id.
     */
    public static final String MID = "msgId";
    public static final String SYNC_ID = "syncId";
    public static final String CCODE = "ccode";
  }


}
