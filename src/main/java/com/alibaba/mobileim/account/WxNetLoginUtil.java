/*
 * Reads and writes login-related values: a per-environment cached server IP valid for one day,
 * per-user session id and secret from the secure store, the WX token, a process-wide IM version
 * string and the background keep-online setting. tcpAllot asks an HTTPS allot endpoint for an
 * address with a synchronous request. When the reply is empty, it falls back to the cached IP
 * whatever its age.
 */
package com.alibaba.mobileim.account;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.mobileim.account.kit.ConfigManager;
import com.alibaba.mobileim.account.kit.provider.IConnectionConfigProvider;
import com.alibaba.mobileim.channel.WXSecurityStoreWrapper;
import com.alibaba.mobileim.common.WxConstant;
import com.alibaba.mobileim.common.utils.WXUtil;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.net.http.BaseHttpGetRequest;
import com.taobao.message.datasdk.ext.wx.utils.ImPreferencesUtil;
import com.taobao.message.datasdk.ext.wx.utils.AppMonitorWrapper;
import com.taobao.message.kit.util.Env;

import java.util.HashMap;
import java.util.Map;

public class WxNetLoginUtil {

    static final String SESSION_ID_SUFFIX = "_sessionId";
    static final String SECRET_SUFFIX = "_secret";
    private static final String LAST_IP_PREFIX = "last_ip_";
    private static final String LAST_IP_TIME_PREFIX = "last_ip_set_time_";
    private static String imVersion;
    /**
     * One day in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000, which fits in int arithmetic
     * before widening.
     */
    private static final long SERVER_DAY = 1000 * 60 * 60 * 24;

    /**
     * Keys carry the environment byte, so each environment keeps its own IP. An IP saved 25 hours
     * ago gives a difference of 90,000,000 ms, which is not below SERVER_DAY, so "" is returned.
     * With no saved time the default is now, the difference is 0, and the stored IP, or "", is
     * returned.
     */
    static String getLastIp(){
        byte envType = WxConstant.WXEnvType.valueOfTaobaoEnv(Env.getType()).getValue();
        long currentTime = System.currentTimeMillis();
        long lastIpTime = ImPreferencesUtil.getLong(LAST_IP_TIME_PREFIX + envType, currentTime);
        return currentTime - lastIpTime < SERVER_DAY ? ImPreferencesUtil.getString(LAST_IP_PREFIX + envType, "") : "";
    }

    /**
     * An empty ip leaves both stored values untouched. Otherwise the timestamp is refreshed on
     * every call, even when the IP is unchanged, which restarts the one-day window.
     */
    static void saveLastIp(String ip) {
        byte envType = WxConstant.WXEnvType.valueOfTaobaoEnv(Env.getType()).getValue();
        String ipKey = LAST_IP_PREFIX + envType;
        String ipTimeKey = LAST_IP_TIME_PREFIX + envType;
        if (TextUtils.isEmpty(ip)) {
            return;
        }
        if (!ip.equals(ImPreferencesUtil.getString(LAST_IP_PREFIX + envType, ""))) {
            ImPreferencesUtil.putString(ipKey, ip);
        }
        ImPreferencesUtil.putLong(ipTimeKey, System.currentTimeMillis());
    }

    static String getLastIpIgnoreExpired(){
        byte envType = WxConstant.WXEnvType.valueOfTaobaoEnv(Env.getType()).getValue();
        return ImPreferencesUtil.getString(LAST_IP_PREFIX + envType,"");
    }
    
    /**
     * Keys are userId plus a suffix, for example "u1_sessionId" here and "u1_secret" in getSecret
     * for userId "u1".
     */
    static String getSessionId(String userId){
        return WXSecurityStoreWrapper.getString(userId + SESSION_ID_SUFFIX);
    }
    
    static String getSecret(String userId){
        return WXSecurityStoreWrapper.getString(userId + SECRET_SUFFIX);
    }
    
    static String getToken(String userId){return WXUtil.getWXToken(userId);}
    
    static void saveToken(String userId, String token){WXUtil.setWXToken(userId,token);}

    public static String getImVersion() {
        return imVersion;
    }

    public static void setImVersion(String imVersion) {
        WxNetLoginUtil.imVersion = imVersion;
    }
    
    /**
     * Defaults to true when no connection config provider is set; login passes its userId as
     * appKey.
     */
    public static boolean keepOnlineBackground(String appKey) {
        IConnectionConfigProvider connectionConfigProvider = ConfigManager.getInstance().getConnectionConfigProvider();
        boolean isKeepOnlineBackground = true;
        if (connectionConfigProvider != null) {
            isKeepOnlineBackground = connectionConfigProvider.isKeepOnlineBackground(appKey);
        }
        return isKeepOnlineBackground;
    }

    /**
     * The first argument becomes the URL host, and the imVersion parameter, not the static field,
     * becomes the ver query value. The anonymous callback only records monitoring success or
     * failure; the address comes from the return value of simpleHttpRequest.
     */
    private static String tcpAllot(String userIdInShortString, String userIdInLongString, String imVersion){
        String url = "https://" + userIdInShortString + "/imlogingw/tcp60login?";
        Map<String, String> property = new HashMap<>(4);
        property.put("loginId", userIdInLongString);
        property.put("ostype", "android");
        property.put("osver", String.valueOf(Build.VERSION.SDK_INT));
        property.put("ver", imVersion);
        BaseHttpGetRequest request = new BaseHttpGetRequest(url, property, new IWxCallback() {
            @Override
            public void onSuccess(Object... results) {
               AppMonitorWrapper.alarmCommitSuccess("TCP", "Allot");
            }

            @Override
            public void onError(int errCode, String description) {
                AppMonitorWrapper.alarmCommitFail("TCP", "Allot", String.valueOf(errCode), description);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
        String lastIp = request.simpleHttpRequest();
        if (TextUtils.isEmpty(lastIp)) {
            lastIp = WxNetLoginUtil.getLastIpIgnoreExpired();
        }
        return lastIp;
    }

    static String getClientId(int channelType) {
        return "";
    }
}
