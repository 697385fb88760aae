/*
 * Builds and amends pay info strings made of key="value" fields joined by "&". buildPayInfoStr
 * builds a string from a trade number. processBizContext inserts a marker object with the app id
 * into an existing order string, and the quoting and placement depend on which substrings the
 * order already holds. Only the first match of each searched keyword is changed.
 */
package com.alibaba.ariver.pay;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class TradePayUtil {
    /**
     * Field order is app_name, appenv, trade_no, optional bizcontext, biz_type, optional
     * extern_token. For example, "T1" with appId "A", forAlipay true and an empty cookieSid gives
     * app_name="alipay"&appenv="appid=alipay^system=android^version=V"&trade_no="T1"&bizcontext="{"sc":"tinyapp","tinyAppId":"A"}"&biz_type="trade".
     */
    public static String buildPayInfoStr(String tradeNO, Context context, String appId, boolean forAlipay,
                                         String cookieSid) {
        String payInfo = "app_name=\"";
        if (forAlipay) {
            payInfo += "alipay";
        } else {
            payInfo += "tb";
        }
        payInfo += "\"";
        payInfo += "&";
        payInfo += "appenv=\"" + getAppEnv(context) + "\"";
        payInfo += "&";
        payInfo += "trade_no=\"" + tradeNO + "\"";
        if (!TextUtils.isEmpty(appId)) {
            payInfo += "&";
            payInfo += "bizcontext=\"" + "{\"sc\":\"tinyapp\",\"tinyAppId\":\"" + appId + "\"}" + "\"";
        }
        payInfo += "&";
        payInfo += "biz_type=\"trade\"";
        if (!TextUtils.isEmpty(cookieSid)) {
            payInfo += "&";
            payInfo += "extern_token=\"" + cookieSid + "\"";
        }
        return payInfo;
    }

    /**
     * Values are joined with "^" rather than "&", so they stay inside the one quoted appenv value.
     */
    private static String getAppEnv(Context context) {
        String s1 = "appid=alipay^";
        s1 += "system=android^";
        s1 += "version=" + getVersionName(context);
        return s1;
    }

    /**
     * Returns an empty version when the package lookup throws.
     */
    private static String getVersionName(Context context) {
        String s1 = "";
        try {
            s1 = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s1;
    }

    /**
     * Callers pass a non-empty orderStr. The checks run in order and the first match wins. The
     * order comes back unchanged when appId is empty, or when "tinyapp" already appears anywhere,
     * which stops a second insertion.
     */
    public static String processBizContext(String orderStr, String appId) {
        if (TextUtils.isEmpty(appId)) {
            return orderStr; // 空appId不处理
        }
        if (orderStr.contains("tinyapp")) {
            return orderStr; // 已经有处理过，过滤下
        }
        // ^_^. condition 1.
        if (orderStr.contains("bizcontext=\"\"")) {
            String bizContextKeyWord = "bizcontext=\"\"";
            int start = orderStr.indexOf(bizContextKeyWord);
            String segStr = orderStr.substring(start);
            int insertIndex = segStr.indexOf("\"");
            String inputStr = "{\"sc\":\"tinyapp\",\"tinyAppId\":\"" + appId + "\"}";
            StringBuilder sb = new StringBuilder(segStr);
            sb.insert(insertIndex + 1, inputStr);
            orderStr = orderStr.substring(0, start);
            orderStr += sb.toString();
            return orderStr;
        }
        // ^_^. condition 2.
        if (orderStr.contains("\"&")) {
            // The fields go right after "{", and the trailing comma keeps the object's existing
            // keys valid. For example, {"x":1} becomes {"sc":"tinyapp", "tinyAppId":"A","x":1}.
            if (orderStr.contains("bizcontext=\"{")) { // {之后插入
                String bizContextKeyWord = "bizcontext=\"{";
                int start = orderStr.indexOf(bizContextKeyWord);
                String segStr = orderStr.substring(start);
                int insertIndex = segStr.indexOf("{");
                String inputStr = "\"sc\":\"tinyapp\", \"tinyAppId\":\"" + appId + "\",";
                StringBuilder sb = new StringBuilder(segStr);
                sb.insert(insertIndex + 1, inputStr);
                orderStr = orderStr.substring(0, start);
                orderStr += sb.toString();
                return orderStr;
            } else {
                // The quoted format has no bizcontext, so a complete quoted one is appended.
                orderStr += "&";
                orderStr += "bizcontext=\"" + "{\"sc\":\"tinyapp\",\"tinyAppId\":\"" + appId + "\"}" + "\"";
                return orderStr;
            }
        }
        // ^_^. condition 3.
        if (orderStr.contains("bizcontext={")) {
            String bizContextKeyWord = "bizcontext={";
            int start = orderStr.indexOf(bizContextKeyWord);
            String segStr = orderStr.substring(start);
            int insertIndex = segStr.indexOf("{");
            String inputStr = "\"sc\":\"tinyapp\", \"tinyAppId\":\"" + appId + "\",";
            StringBuilder sb = new StringBuilder(segStr);
            sb.insert(insertIndex + 1, inputStr);
            orderStr = orderStr.substring(0, start);
            orderStr += sb.toString();
            return orderStr;
        }
        // Reached when the order has no quote-ampersand pair and no bizcontext to amend, such as a
        // single field. An unquoted bizcontext is appended.
        orderStr += "&";
        orderStr += "bizcontext={\"sc\":\"tinyapp\",\"tinyAppId\":\"" + appId + "\"}";
        return orderStr;
    }
}
