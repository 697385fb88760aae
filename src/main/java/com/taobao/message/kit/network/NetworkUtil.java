/*
 * Static helpers that read Android connectivity and telephony services and reduce them to simple
 * answers. getNetworkState is the core: it turns the active network into one of the NETWORK_*
 * codes, and isBadNetworkStatus and both cache setters build on it. The cached code in
 * sDataNetworkTypeOfTcp is shared with NetworkManager, which refreshes it on every connectivity
 * broadcast. The remaining methods answer narrower questions, such as whether Wi-Fi is up, which
 * network type name is connected, or whether a ping succeeds.
 */
package com.taobao.message.kit.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.io.IOException;

public class NetworkUtil {

    private static final String TAG = "Network";
    public static final String CONN_TYPE_NONE = "none";
    public static final String CONN_TYPE_GPRS = "gprs";
    public static final String CONN_TYPE_WIFI = "wifi";

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_MOBILE = 5;

    public static final int CHINA_MOBILE = 1;
    public static final int CHINA_UNICOM = 2;
    public static final int CHINA_TELECOM = 3;

    public static final int SIM_NO = -1;
    public static final int SIM_UNKNOW = -2;
    public static final int SIM_OK = 0;
    public static boolean proxy = false;
    /**
     * Holds the last stored NETWORK_* code and starts at NETWORK_NONE until a setter or
     * NetworkManager writes it.
     */
    private static int sDataNetworkTypeOfTcp = NETWORK_NONE;
    private static BroadcastReceiver connChangerRvr;

    /**
     * Returns null when the service is missing or any call throws. On API 23 and above, a null
     * result from getActiveNetworkInfo is retried through getActiveNetwork.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return null;
            }
            NetworkInfo info = null;
            info = cm.getActiveNetworkInfo();
            if (info == null) {
                if (Build.VERSION.SDK_INT >= 23) {
                    info = cm.getNetworkInfo(cm.getActiveNetwork());
                }
            }
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Wi-Fi is checked before mobile, so when both are CONNECTED the result is "wifi". A
     * CONNECTING state does not count, and any exception yields "none".
     */
    public static String getNetConnType(Context ctx) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                MessageLog.w(TAG, "can not get Context.CONNECTIVITY_SERVICE");
                return CONN_TYPE_NONE;
            }
            NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifi != null) {
                NetworkInfo.State state = wifi.getState();
                if (NetworkInfo.State.CONNECTED == state) {
                    return CONN_TYPE_WIFI;
                }
            } else {
                MessageLog.w(TAG, "can not get ConnectivityManager.TYPE_WIFI");
            }
            NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobile != null) {
                NetworkInfo.State state = mobile.getState();
                if (NetworkInfo.State.CONNECTED == state) {
                    return CONN_TYPE_GPRS;
                }
            } else {
                MessageLog.w(TAG, "can not get ConnectivityManager.TYPE_MOBILE");
            }
        } catch (Exception e) {
        }
        return CONN_TYPE_NONE;
    }

    /**
     * Returns a NETWORK_* code for the active network, or NETWORK_NONE when there is no service,
     * no active network, or the network is not available.
     */
    public static int getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == cm) {
            return NETWORK_NONE;
        }

        NetworkInfo info = getActiveNetworkInfo(context);
        if (null != info && info.isAvailable()) {

            switch (info.getType()) {
                // This case has no break. A Wi-Fi network that is neither CONNECTED nor CONNECTING
                // falls into the default case and is classified by subtype, ending in NETWORK_NONE
                // when its state also fails there.
                case ConnectivityManager.TYPE_WIFI: {
                    NetworkInfo.State state = info.getState();
                    if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                        return NETWORK_WIFI;
                    }
                }
                default: {
                    if (null != info) {
                        NetworkInfo.State state = info.getState();
                        String strSubTypeName = info.getSubtypeName();

                        if (null != state && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {

                            // The mobile subtype picks the generation. For example,
                            // NETWORK_TYPE_LTE gives NETWORK_4G and NETWORK_TYPE_UMTS gives
                            // NETWORK_3G.
                            switch (info.getSubtype()) {
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                case 7:
                                case 11: {
                                    return NETWORK_2G;
                                }
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                case 5:
                                case 6:
                                case 12:
                                case 14:
                                case 15:
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                case TelephonyManager.NETWORK_TYPE_HSPA: {
                                    return NETWORK_3G;
                                }
                                case TelephonyManager.NETWORK_TYPE_LTE: {
                                    return NETWORK_4G;
                                }
                                default: {
                                    // For an unlisted subtype the name decides. A subtype named
                                    // "WCDMA", in any letter case, gives NETWORK_3G, and any other
                                    // name gives NETWORK_MOBILE.
                                    if (strSubTypeName.equalsIgnoreCase("TD-SCDMA") || strSubTypeName.equalsIgnoreCase(
                                            "WCDMA") || strSubTypeName.equalsIgnoreCase("CDMA2000")) {
                                        return NETWORK_3G;
                                    }
                                    return NETWORK_MOBILE;
                                }
                            }
                        }
                    }
                }
            }

        }
        return NETWORK_NONE;
    }

    /**
     * Reads the stored code without querying the system, so it can lag behind the real state until
     * a setter or a broadcast refreshes it.
     */
    public static int getNetworkStateCache() {
        return sDataNetworkTypeOfTcp;
    }

    /**
     * Describes the first network in the list that is CONNECTED or CONNECTING as type name, a
     * space, then subtype name followed directly by extra info. Before API 21 it uses
     * getAllNetworkInfo; later versions look up each Network. If the lookup throws, the error is
     * logged and the result is null.
     */
    public static String getNetworkType(Context pContext) {
        ConnectivityManager m_ConnManager = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (m_ConnManager == null) {
            return null;
        }

        NetworkInfo[] networks = null;

        try {
            if (Build.VERSION.SDK_INT < 21) {
                networks = m_ConnManager.getAllNetworkInfo();
            } else {
                Network[] netArr = m_ConnManager.getAllNetworks();
                if (netArr != null && netArr.length != 0) {
                    networks = new NetworkInfo[netArr.length];

                    for (int i = 0; i < netArr.length; ++i) {
                        networks[i] = m_ConnManager.getNetworkInfo(netArr[i]);
                    }
                }
            }
        } catch (Exception e) {
            MessageLog.e(TAG, e.getMessage());
        }

        if (networks != null) {
            for (int i = 0; i < networks.length; i++) {
                if (networks[i] != null) {
                    NetworkInfo.State state = networks[i].getState();
                    if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                        String extraInfo = networks[i].getExtraInfo();
                        return networks[i].getTypeName() + " " + networks[i].getSubtypeName() + extraInfo;
                    }

                }
            }
        }
        return null;
    }

    /**
     * Compares the prefix of the network operator code with fixed prefixes and returns the
     * matching provider name. It returns "unknown" when the service or operator code is missing,
     * no prefix matches, or the call throws.
     */
    public static String getProvidersName(Context context) {

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return "unknown";
        }
        String ProvidersName = "unknown";
        try {
            String IMSI = telephonyManager.getNetworkOperator();
            if (IMSI == null) {
                return "unknown";
            }
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                ProvidersName = "中国移动";
            } else if (IMSI.startsWith("46001")) {
                ProvidersName = "中国联通";
            } else if (IMSI.startsWith("46003")) {
                ProvidersName = "中国电信";
            }

        } catch (Exception e) {
            MessageLog.e(TAG, e.getMessage());
        }


        return ProvidersName;
    }

    /**
     * Treats no network, 2G and 3G as bad. For example, NETWORK_3G passes the Wi-Fi check, is not
     * 2G, and returns true, while NETWORK_WIFI, NETWORK_4G and NETWORK_MOBILE return false.
     */
    public static boolean isBadNetworkStatus() {
        int netType = NetworkUtil.getNetworkState(Env.getApplication());
        if (netType == NetworkUtil.NETWORK_NONE) {
            return true;
        }

        if (netType != NetworkUtil.NETWORK_WIFI) {
            if (netType == NetworkUtil.NETWORK_2G) {
                return true;
            }

           return netType == NetworkUtil.NETWORK_3G;
        }

        return false;
    }

    /**
     * True only when the active network reports isConnected, so a network still connecting gives
     * false.
     */
    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo(Env.getApplication());
        if (info == null) {
            return false;
        }
        return info.isConnected();
    }

    /**
     * Starts an external ping process and blocks the calling thread until it exits. Exit code 0
     * means online. A non-zero exit, an IOException or an interruption returns false.
     */
    public static boolean isNetworkOnline() {
        Runtime runtime = Runtime.getRuntime();
        try {
            // -c 1: send a single echo request
            Process ipProcess = runtime.exec("ping -c 1 114.114.114.114");
            int exitValue = ipProcess.waitFor();
            if (exitValue == 0) {
                return true;
            } else {
                return false;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Every connected network whose type name is not "WIFI" counts as mobile. For example, Wi-Fi
     * and mobile both connected gives false, and mobile alone gives true.
     */
    public static boolean isOnlyMobileActive(Context context) {
        boolean mobile_on = false;
        boolean wifi_on = false;

        ConnectivityManager mConnectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivity != null) {
            NetworkInfo[] netInfos = mConnectivity.getAllNetworkInfo();
            if (netInfos != null) {
                for (int i = 0; i < netInfos.length; i++) {
                    if (netInfos[i].isConnected()) {
                        if (netInfos[i].getTypeName().equals("WIFI")) {
                            wifi_on = true;
                        } else {
                            mobile_on = true;
                        }
                    }
                }
            }
        }

        return mobile_on && !wifi_on;
    }

    /**
     * Scans all networks and returns true at the first one that has the type name "WIFI" and is
     * connected.
     */
    public static boolean isWiFiActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] allNetworks = cm.getAllNetworkInfo();
            for (int i = 0; allNetworks != null && i < allNetworks.length; ++i) {
                if (allNetworks[i].getTypeName().equals("WIFI") && allNetworks[i].isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stricter than getNetworkState: the active network must be Wi-Fi and exactly CONNECTED, so
     * CONNECTING gives false here.
     */
    public static boolean isWifi() {
        NetworkInfo info = getActiveNetworkInfo(Env.getApplication());
        return null != info &&
                info.isAvailable()
                && info.getType() == ConnectivityManager.TYPE_WIFI
                && info.getState() == NetworkInfo.State.CONNECTED;
    }

    public static void setNetworkStateCache(int networkState) {
        sDataNetworkTypeOfTcp = networkState;
    }

    /**
     * Queries the live state and stores it, unlike setNetworkStateCache, which stores whatever
     * code it is given.
     */
    public static void updateNetworkStateCache(Context context) {
        sDataNetworkTypeOfTcp = NetworkUtil.getNetworkState(context);
    }

    /**
     * Unlike the no-argument isNetworkAvailable, this also returns true when a network is only
     * CONNECTING, because it relies on getNetworkType.
     */
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.getNetworkType(context) != null;
    }

}
