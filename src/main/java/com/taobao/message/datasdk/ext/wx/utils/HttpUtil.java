/*
 * Static URL helpers for Android. One detects GIF links, and the other adds a scheme to
 * scheme-relative URLs. Both return without work on null or empty input.
 */
package com.taobao.message.datasdk.ext.wx.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.kit.util.MessageLog;

public class HttpUtil {

    private static final String TAG = "HttpUtil";

    /**
     * The whole string is checked first. The last path segment is checked next, so a URL such as
     * ".../a.gif?w=1" is still detected. Any exception, including a null segment for a URL with no
     * path, is logged and gives false.
     */
    public static boolean isGifUrl(String url){
        if (TextUtils.isEmpty(url)){
            return false;
        }
        if (url.endsWith(".gif")){
            return  true;
        } else {
            try {
                String lastSegment = Uri.parse(url).getLastPathSegment();
                if(lastSegment.endsWith(".gif"))
                    return true;
            } catch (Exception e) {
                MessageLog.e(Log.getStackTraceString(e));
            }
        }
        return false;
    }

    public static String checkHttpUrl(String rawUrl) {
        if(TextUtils.isEmpty(rawUrl)){
            return rawUrl;
        }

        WxLog.v(TAG,"url before:"+rawUrl);
        StringBuilder stringBuilder = new StringBuilder();
        if(rawUrl.startsWith("//")){
            stringBuilder.append("http:");
            stringBuilder.append(rawUrl);
        }else{
            stringBuilder.append(rawUrl);
        }
        String url =  stringBuilder.toString();
        WxLog.v(TAG,"url after:"+url);
        return url;
    }
}
