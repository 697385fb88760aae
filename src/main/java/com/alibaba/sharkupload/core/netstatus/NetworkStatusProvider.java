/*
 * Works out the device's connection type (none, Wi-Fi or a mobile generation) from the system
 * connectivity service, keeps it in static state, and notifies registered listeners when the
 * receiver forwards a broadcast. Resolving also refreshes a string that identifies the current
 * network: the Wi-Fi SSID, or a cell identity built from operator codes and cell location.
 * getNetworkStatus resolves on first use and afterwards returns the cache. Only dispatchNetStatus
 * replaces that cache, so callers see a change only after a broadcast has been dispatched.
 */
package com.alibaba.sharkupload.core.netstatus;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.alibaba.anynetwork.log.LogProxy;
import com.alibaba.sharkupload.core.util.AppUtil;

import java.util.ArrayList;

/**
 * 类描述：网络状态提供
 */
public class NetworkStatusProvider {
    /**
     * 通知监听器列表
     */
    private static ArrayList<NetworkStatusChangedReceiver.NetworkStatusChangedListener> listeners =
            new ArrayList<>();
    /**
     * Set as a side effect of resolveNetworkStatus; until the first resolve, getNetworkId returns
     * this no-network value.
     */
    private static String networkId= "UPLOAD_NO_NET_ID";
    public enum NetworkStatus{
        STATUS_NONET,
        STATUS_WIFI,
        STATUS_4G,
        STATUS_3G,
        STATUS_2G,
    }

    /**
     * 缓存的当前网络状态
     */
    private static NetworkStatusProvider.NetworkStatus currentStatus;


    /**
     * 增加监听器
     */
    public static void addListener(NetworkStatusChangedReceiver.NetworkStatusChangedListener listener){
        if(listener==null){
            return;
        }
        // Duplicates are not checked, so a listener added twice is notified twice per dispatch.
        listeners.add(listener);
    }

    /**
     * 移除监听器
     */
    public static void removeListener(NetworkStatusChangedReceiver.NetworkStatusChangedListener listener){
        if(listener==null){
            return;
        }
        listeners.remove(listener);
    }


    /**
     * 广播用户网络状态变化事件
     */
    public static void dispatchNetStatus(Context context,Intent intent) {
        //重新判断网络状态
        currentStatus = resolveNetworkStatus(context);
        LogProxy.getInstance().i("NetworkStatusProvider","网络状态发送变化 当前为="+currentStatus);
        // Listeners run synchronously on the caller's thread, in registration order, after the
        // cache is updated, so getNetworkStatus inside a callback already returns the new value.
        for (NetworkStatusChangedReceiver.NetworkStatusChangedListener listener : listeners) {
            if(listener==null){
                continue;
            }
            listener.onNetStatusChange();
        }
    }


    /**
     * 获取当前网络状态
     * 这个方法有解析网络状态的开销，因此将解析结果进行缓存
     *
     */
    public static NetworkStatus getNetworkStatus(){
        if(currentStatus==null){
            currentStatus = resolveNetworkStatus(AppUtil.getApplication());
            LogProxy.getInstance().i("NetworkStatusProvider", "网络状态当前为="+currentStatus);
        }
        return currentStatus;
    }

    public static String getNetworkId(){
        return networkId;
    }

    /**
     * 执行网络判断逻辑
     */
    public static NetworkStatus resolveNetworkStatus(Context context) {

        //连接管理器
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService
                        (Context.CONNECTIVITY_SERVICE);
        //获取网络信息
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetworkInfo == null) {
            //没有网络连接
            networkId = "UPLOAD_NO_NET_ID" ;
            return NetworkStatus.STATUS_NONET;
        }

        //获取当前网络类型
        int type = activeNetworkInfo.getType();

        // Only Wi-Fi and mobile types are classified; any other type, such as Ethernet, falls to
        // the no-network result at the end.
        if (type == ConnectivityManager.TYPE_WIFI) {
            networkId = getWifiSsid() ;
            return NetworkStatus.STATUS_WIFI;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            //获取详细类型
            int mobileType = activeNetworkInfo.getSubtype();
            networkId = getCellIdentity() ;

            //获取TelephonyManager
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // LTE counts as 4G only when not roaming; roaming LTE matches none of the later checks
            // and ends as 2G.
            if (mobileType == TelephonyManager.NETWORK_TYPE_LTE && !tm.isNetworkRoaming()) {
                return NetworkStatus.STATUS_4G;
            }

            // UMTS and HSDPA count as 3G whether roaming or not, and EVDO_0 only when not roaming;
            // other subtypes such as HSPA are not listed and fall through to 2G.
            if (mobileType == TelephonyManager.NETWORK_TYPE_UMTS ||

                    //HSDPA (3G)
                    (mobileType == TelephonyManager.NETWORK_TYPE_HSDPA) ||

                    //EVDO_0 (3G)
                    (mobileType == TelephonyManager.NETWORK_TYPE_EVDO_0 && !tm.isNetworkRoaming())) {
                return NetworkStatus.STATUS_3G;
            }

            if (mobileType == TelephonyManager.NETWORK_TYPE_GPRS ||

                    // EDGE (2G)
                    (mobileType == TelephonyManager.NETWORK_TYPE_EDGE) ||

                    //CDMA (2G)
                    (mobileType == TelephonyManager.NETWORK_TYPE_CDMA && !tm.isNetworkRoaming() )) {
                return NetworkStatus.STATUS_2G;
            }

            // Any subtype not matched above, including the roaming cases, is reported as 2G, so
            // the 2G block before it gives the same answer as this default.
            return NetworkStatus.STATUS_2G;

        }
        networkId = "UPLOAD_NO_NET_ID" ;
        return NetworkStatus.STATUS_NONET;
    }

    /**
     * Reads the SSID through the application context rather than the caller's context; any failure
     * yields the placeholder below.
     */
    private static String getWifiSsid() {
        try {
            WifiManager wifiManager = (WifiManager) AppUtil.getApplication()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            LogProxy.getInstance().i("NetworkStatusProvider", "wifi ssid:bssid "
                    + connectionInfo.getSSID() + ":" + connectionInfo.getBSSID());
            return connectionInfo.getSSID();
        } catch (Throwable throwable) {
        }
        return "emptyssid";
    }

    /**
     * Builds "mcc:mnc:cellId:baseId", and each part stays 0 when its lookup throws. For operator
     * "12345", mcc is 123 and mnc is 45, so the GSM branch gives "123:45:<lac>:<cid>".
     */
    private static String getCellIdentity() {
        TelephonyManager telephonyManager = null;

        int mcc = 0;
        int mnc = 0;
        int cellId = 0;
        int baseId = 0;
        try {
            telephonyManager = (TelephonyManager) AppUtil.getApplication()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String operator = telephonyManager.getNetworkOperator();
            // An operator string that is too short or not numeric throws here and leaves the
            // unparsed codes at 0; for "123", mcc becomes 123 and mnc stays 0.
            mcc = Integer.parseInt(operator.substring(0, 3));
            mnc = Integer.parseInt(operator.substring(3));
        } catch (Throwable throwable) {
        }
        try {
            // An mnc of 2 selects the CDMA location, and every other value, including 0 after a
            // parse failure, is read as GSM. A location of the other class makes the cast throw,
            // which leaves cellId and baseId at 0.
            if (mnc == 2) {
                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) telephonyManager
                        .getCellLocation();
                cellId = cdmaCellLocation.getNetworkId();
                baseId = cdmaCellLocation.getBaseStationId();
            } else {
                GsmCellLocation gsmCellLocation = (GsmCellLocation) telephonyManager
                        .getCellLocation();
                cellId = gsmCellLocation.getLac();
                baseId = gsmCellLocation.getCid();
            }
        } catch (Throwable throwable) {
        }

        StringBuffer append = new StringBuffer().append(mcc).append(":").append(mnc).append(":")
                .append(cellId).append(":").append(baseId);

        return append.toString();
    }
}
