/*
 * Maps the device's active Android network to a Network.Type, falling back to NONE whenever the
 * context, the connectivity service or a connected network is missing.
 */
package com.alibaba.dingtalk.protocol.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.dingtalk.accs.Network;

/**
 * The current network kind.
 */
public class AndroidUtils {

    public static Network.Type getNetworkType(Context context) {
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that is present but not yet connected also counts as NONE.
        if (info == null || !info.isConnected()) {
            return Network.Type.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return Network.Type.WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return Network.Type.MOBILE;
        }
        return Network.Type.OTHER;
    }
}
