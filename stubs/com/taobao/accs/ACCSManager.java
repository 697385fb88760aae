// Stand-in for the ACCS long-link SDK: no push server; the link never connects and data sent on it fails.
package com.taobao.accs;

import android.content.Context;

import com.taobao.accs.client.GlobalClientInfo;

public class ACCSManager {

    public static void registerSerivce(Context context, String serviceId, String serviceClass) {
        GlobalClientInfo.getInstance(context).registerService(serviceId, serviceClass);
    }

    public static boolean isAccsConnected(Context context) {
        return false;
    }

    public static boolean isNetworkReachable(Context context) {
        return com.taobao.accs.utl.UtilityImpl.isNetworkConnected(context);
    }

    /** Returns the data id; nothing is delivered without a server. */
    public static String sendData(Context context, AccsRequest request) {
        return request == null ? null : request.dataId;
    }

    public static class AccsRequest {
        public String userId;
        public String serviceId;
        public byte[] data;
        public String dataId;
        public String tag;

        public AccsRequest(String userId, String serviceId, byte[] data, String dataId) {
            this.userId = userId;
            this.serviceId = serviceId;
            this.data = data;
            this.dataId = dataId != null ? dataId : Long.toHexString(System.nanoTime());
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }
}
