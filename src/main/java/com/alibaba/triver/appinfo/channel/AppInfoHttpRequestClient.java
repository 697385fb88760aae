/*
 * Fetches mini-app package info with a signed HTTP GET to a host taken from the router channel
 * model, and returns it as a CommonResponse. requestAppInfo gathers the host version, user id and
 * nick, utdid and host app key, then builds request headers and signs a sorted list of those
 * headers plus the query values. It picks the online or pre host from the environment, sends the
 * request through RVTransportService, decodes the body by its charset and parses it as a JSON
 * array of TriverAppModel. Each failure branch shown sets success false with an error code and
 * records a monitor error. setRequestInfo supplies the channel that host selection, monitor naming
 * and getGuardConfig read.
 */
package com.alibaba.triver.appinfo.channel;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.network.http.RVHttpRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpResponse;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.triver.Triver;
import com.alibaba.triver.appinfo.core.AppRequestParams;
import com.alibaba.triver.appinfo.utils.AppInfoMonitorUtils;
import com.alibaba.triver.kit.api.network.CommonResponse;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.alibaba.triver.utils.TriverSignUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 使用cdn接口进行获取获取应用包信息
 */
public class AppInfoHttpRequestClient implements IAppInfoRequestClient {

    private static final String TAG = "AppInfoCenter";

    /**
     * Matched against the lowercased Content-Type, so "application/json; charset=GBK" yields
     * "gbk"; only lowercase letters, digits and hyphens are captured.
     */
    private static final Pattern CHARSET_PATTERN = Pattern.compile("charset=([a-z0-9-]+)");

    /**
     * Set by setRequestInfo and read on every request for the monitor point name and the online or
     * pre host, so it must be set before requestAppInfo runs.
     */
    private RouterConfigModel.ChannelModel mChannel;

    /**
     * Like the other three getters below, any exception, including a failed proxy lookup, is
     * logged and turned into "", while a null from the proxy is passed through unchanged.
     */
    private static String getVersionName() {
        try {
            IEnvProxy envProxy = RVProxy.get(IEnvProxy.class);
            return envProxy.getEnvValue("appVersion");
        } catch (Exception e) {
            RVLogger.e(TAG, "http channel getAppVersion error", e);
            return "";
        }
    }

    private static String getUserId() {
        try {
            RVAccountService accountService = RVProxy.get(RVAccountService.class);
            return accountService.getUserId(null);
        } catch (Exception e) {
            RVLogger.e(TAG, "http channel getUserId error", e);
            return "";
        }
    }

    private static String getUserNick() {
        try {
            RVAccountService accountService = RVProxy.get(RVAccountService.class);
            return accountService.getNick(null);
        } catch (Exception e) {
            RVLogger.e(TAG, "http channel getUserNick error", e);
            return "";
        }
    }

    private static String getHostAppKey() {
        try {
            IEnvProxy envProxy = RVProxy.get(IEnvProxy.class);
            return envProxy.getEnvValue("appKey");
        } catch (Exception e) {
            RVLogger.e(TAG, "http channel getAppKey error", e);
            return "";
        }
    }


    /**
     * Returns null for null or empty input and on encoding failure, so an empty source value
     * becomes a null header value rather than ""; "a b" encodes to "a+b".
     */
    private static String encodeString(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (Exception e) {
            RVLogger.e(TAG, "encode str error", e);
        }
        return null;
    }

    @Override
    public void setRequestInfo(RouterConfigModel.ChannelModel channel) {
        this.mChannel = channel;
    }

    @Override
    public CommonResponse<List<TriverAppModel>, JSONObject> requestAppInfo(AppRequestParams params) {
        long startTime = System.currentTimeMillis();

        /* 监控信息收集 */
        String monitorPoint = "cdnRequest_ori";
        // A channel named "cdn" gives the monitor point "cdn_ori"; with no channel or an empty
        // name the default is kept.
        if (mChannel != null && !TextUtils.isEmpty(mChannel.name)) {
            monitorPoint = mChannel.name + "_ori";
        }

        // The pair holds the app id first and the requested version second.
        final Pair<String, String> mainRequest = params.mainRequest;
        final String appId = mainRequest.first;
        final String version = mainRequest.second;

        CommonResponse<List<TriverAppModel>, JSONObject> commonResponse = new CommonResponse<>();

        String clientVersion = getVersionName(); // 宿主版本
        String routerVersion = AppInfoChannelRouter.getInstance().getDeployVersion(); // 部署包版本
        String userId = getUserId(); // 用户ID
        String userNick = getUserNick(); // 用户昵称
        String utdid = Triver.getUtdid();
        // A missing utdid ends the request here, before any header or signature work, because the
        // utdid is a required header.
        if (TextUtils.isEmpty(utdid)) {
            RVLogger.e(TAG, "utdid获取失败，降级回mtop请求。");
            commonResponse.success = false;
            commonResponse.errorCode = "ERR_UTDID_NOT_FOUND";
            commonResponse.errorMsg = "utdid未找到";

            /* 监控请求错误信息记录 */
            AppInfoMonitorUtils.commitAppInfoError(appId, version, monitorPoint, startTime, System.currentTimeMillis(),
                    commonResponse.errorCode, commonResponse.errorMsg, null);

            return commonResponse;
        }

        String mtopAppKey = getHostAppKey(); // APPKEY
        // The host app key is sent as the mtopAppkey query value and is part of the signed
        // content, so an empty key stops the request.
        if (TextUtils.isEmpty(mtopAppKey)) {
            RVLogger.e(TAG, "mtopAppKey获取失败，降级回mtop请求。");
            commonResponse.success = false;
            commonResponse.errorCode = "ERR_MTOP_APPKEY_NOT_FOUND";
            commonResponse.errorMsg = "mtopAppKey未找到";

            /* 监控请求错误信息记录 */
            AppInfoMonitorUtils.commitAppInfoError(appId, version, monitorPoint, startTime, System.currentTimeMillis(),
                    commonResponse.errorCode, commonResponse.errorMsg, null);

            return commonResponse;
        }

        String versionTemp = version;
        // The "*" version is replaced by "" before signing and querying; the two error reports
        // above still log the raw version.
        if (TextUtils.equals("*", version)) {
            versionTemp = "";
        }
        String fullUrl = params.oriUrl;

        Map<String, String> cndHeaders = new HashMap<>();
        // Null values become "", but empty strings go through encodeString and end up null, so the
        // header and its signed "key=value" line may hold "null".
        cndHeaders.put("miniapp-cx-client-version", clientVersion == null ? "" : encodeString(clientVersion));
        cndHeaders.put("miniapp-cx-router-version", routerVersion == null ? "" : encodeString(routerVersion));
        cndHeaders.put("miniapp-cx-platform", encodeString("Android"));
        cndHeaders.put("miniapp-cx-sdk-version", encodeString("1.0.14"));
        cndHeaders.put("miniapp-cx-user-id", userId == null ? "" : encodeString(userId));
        cndHeaders.put("miniapp-cx-user-nick", userNick == null ? "" : encodeString(userNick));
        cndHeaders.put("miniapp-cx-utdid", encodeString(utdid));

        // Sorting the keys makes the signed order independent of HashMap iteration order.
        List<String> keys = TriverSignUtils.sortString(cndHeaders.keySet());

        // 生成静态签名:
        List<String> sb = new ArrayList<>();
        // The list is "GET", one "key=value" line per sorted header, a blank line, then appId,
        // mtopAppkey, version and fullUrl in that order; reordering any step changes the
        // signature.
        sb.add("GET");
        for (String headKey : keys) {
            sb.add(headKey + "=" + cndHeaders.get(headKey));
        }
        sb.add("");
        sb.add("appId=" + appId);
        sb.add("mtopAppkey=" + mtopAppKey);
        sb.add("version=" + (versionTemp == null ? "" : versionTemp));
        sb.add("fullUrl=" + (fullUrl == null ? "" : fullUrl));
        // Only the signing call is timed here; the cost is logged as a flow log even when the
        // result later turns out empty.
        long signStartTime = System.currentTimeMillis();
        String auth = TriverSignUtils.generateSignStr(sb);
        String costMsg = appId + " http request sign cost " + (System.currentTimeMillis() - signStartTime) + "ms.";
        RVProxy.get(RVMonitor.class).flowLog("APP_INFO_STATIC_SIGN_SUCCESS", costMsg, "AppInfo", appId, null, null);
        RVLogger.d(TAG, costMsg);
        // An empty signature means the request cannot be authenticated, so it is reported as a
        // local sign failure.
        if (TextUtils.isEmpty(auth)) {
            RVLogger.e(TAG, "请求加签失败，降级回mtop请求。");
            commonResponse.success = false;
            commonResponse.errorCode = "ERR_LOCAL_SIGN_FAIL";
            commonResponse.errorMsg = "本地签名生成失败";

            /* 监控请求错误信息记录 */
            AppInfoMonitorUtils.commitAppInfoError(appId, versionTemp, monitorPoint, startTime, System.currentTimeMillis(),
                    commonResponse.errorCode, commonResponse.errorMsg, null);

            return commonResponse;
        }
        // These two headers are added after signing, so neither is covered by the signed content.
        cndHeaders.put("miniapp-sign-content", auth);
        cndHeaders.put("miniapp-utdid-hash", AppInfoChannelRouter.getInstance().getHashCode() + "");

        String prefixUrl;
        try {
            IEnvProxy envProxy = RVProxy.get(IEnvProxy.class);
            String currentEnv = envProxy.getEnvValue("envIndex");
            // An envIndex of "0" or empty selects the online host and any other value selects the
            // pre host; an exception while reading the environment also falls back to the online
            // host.
            prefixUrl = "0".equals(currentEnv) || TextUtils.isEmpty(currentEnv) ? mChannel.onlineHost : mChannel.preHost;
        } catch (Exception e) {
            RVLogger.e(TAG, "http channel check env error", e);
            prefixUrl = mChannel.onlineHost;
        }

        // The query carries the same appId, mtopAppkey, version and fullUrl values that were
        // signed; appendQueryParameter encodes them.
        Uri.Builder builder = Uri.parse(prefixUrl).buildUpon();
        builder.appendQueryParameter("mtopAppkey", mtopAppKey);
        builder.appendQueryParameter("appId", appId);
        builder.appendQueryParameter("version", versionTemp == null ? "" : versionTemp);
        builder.appendQueryParameter("fullUrl", fullUrl == null ? "" : fullUrl);
        String url = builder.build().toString();

        // Read from remote config on each call, with a 10000 ms default.
        int connectTimeout = getTimeout();
        RVTransportService transportService = RVProxy.get(RVTransportService.class);
        RVHttpRequest httpRequest = RVHttpRequest.newBuilder()
                .headers(cndHeaders)
                .method("GET")
                .url(url).requestData(null).timeout(connectTimeout).build();
        // Sets the request's ext params to a retry time of 0 and a sync or async request type
        // chosen by the remote switch.
        httpRequest.addExtParams("retryTime", "0");
        if (TROrangeController.drowngradeSyncCdnRequest()) {
            httpRequest.addExtParams("requestType", "sync");
        } else {
            httpRequest.addExtParams("requestType", "async");
        }
        try {
            RVHttpResponse httpResponse = transportService.httpRequest(httpRequest);
            if (httpResponse == null) {
                commonResponse.success = false;
                commonResponse.errorCode = "ERR_EMPTY_RESPONSE";
                commonResponse.errorMsg = "ERR_EMPTY_RESPONSE";

                /* 监控请求错误信息记录 */
                AppInfoMonitorUtils.commitAppInfoError(appId, versionTemp, monitorPoint, startTime,
                        System.currentTimeMillis(),
                        commonResponse.errorCode, commonResponse.errorMsg, null);

                return commonResponse;
            }

            // Any code outside 200 to 299 is a failure: 204 passes, 404 yields errorMsg
            // "errorCode::404".
            if (httpResponse.getStatusCode() < 200 || httpResponse.getStatusCode() >= 300) {
                // A status of -1 is reported separately as a connection failure.
                if (httpResponse.getStatusCode() == -1) {
                    commonResponse.success = false;
                    commonResponse.errorCode = "ERR_CONNECT_FAILED";
                    commonResponse.errorMsg = "ERR_CONNECT_FAILED";

                    /* 监控请求错误信息记录 */
                    AppInfoMonitorUtils.commitAppInfoError(appId, versionTemp, monitorPoint, startTime,
                            System.currentTimeMillis(),
                            commonResponse.errorCode, commonResponse.errorMsg, null);

                    return commonResponse;
                }
                commonResponse.success = false;
                commonResponse.errorCode = "ERR_REQUEST_FAILED";
                commonResponse.errorMsg = "errorCode::" + httpResponse.getStatusCode();

                /* 监控请求错误信息记录 */
                AppInfoMonitorUtils.commitAppInfoError(appId, versionTemp, monitorPoint, startTime,
                        System.currentTimeMillis(),
                        commonResponse.errorCode, commonResponse.errorMsg, null);

                return commonResponse;
            }
            // The stream is closed inside readAsString, so it is read only once.
            InputStream inputStream = httpResponse.getResStream();

            if (inputStream == null) {
                commonResponse.success = false;
                commonResponse.errorCode = "ERR_EMPTY_DATA";
                commonResponse.errorMsg = "ERR_EMPTY_DATA";

                /* 监控请求错误信息记录 */
                AppInfoMonitorUtils.commitAppInfoError(appId, versionTemp, monitorPoint, startTime,
                        System.currentTimeMillis(),
                        commonResponse.errorCode, commonResponse.errorMsg, null);

                return commonResponse;
            }
            // paresHeader keeps header keys as given in a case-sensitive map, so both common
            // spellings of Content-Type are tried.
            Map<String, String> retHeaders = paresHeader(httpResponse);
            String contentType = retHeaders.get("content-type");
            if (TextUtils.isEmpty(contentType)) {
                contentType = retHeaders.get("Content-Type");
            }
            // Decoded with the charset from the content type, or utf-8 when none is found.
            String resultStr = readAsString(inputStream, contentType);

            if (resultStr == null) {
                commonResponse.success = false;
                commonResponse.errorCode = "ERR_EMPTY_DATA";
                commonResponse.errorMsg = "ERR_EMPTY_DATA";

                /* 监控请求错误信息记录 */
                AppInfoMonitorUtils.commitAppInfoError(appId, versionTemp, monitorPoint, startTime,
                        System.currentTimeMillis(),
                        commonResponse.errorCode, commonResponse.errorMsg, null);

                return commonResponse;
            }

            RVLogger.d(TAG, appId + " response data:" + resultStr);
            List<TriverAppModel> data;
            try {
                // The body must be a JSON array of app models; a parse error gets its own error
                // code carrying the exception message.
                data = JSON.parseObject(resultStr,
                        new TypeReference<List<TriverAppModel>>() {
                });
            } catch (Exception e) {
                RVLogger.e(TAG, appId + "http channel send request error", e);
                commonResponse.success = false;
                commonResponse.errorCode = "ERR_RESPONSE_PARSE";
                commonResponse.errorMsg = e.getMessage();

                /* 监控请求错误信息记录 */
                AppInfoMonitorUtils.commitAppInfoError(appId, versionTemp, monitorPoint, startTime,
                        System.currentTimeMillis(),
                        commonResponse.errorCode, commonResponse.errorMsg, null);

                return commonResponse;
            }

            // A null result or an empty array both count as empty data.
            if (data == null || data.isEmpty()) {
                commonResponse.success = false;
                commonResponse.errorCode = "ERR_EMPTY_DATA";
                commonResponse.errorMsg = "ERR_EMPTY_DATA";

                /* 监控请求错误信息记录 */
                AppInfoMonitorUtils.commitAppInfoError(appId, versionTemp, monitorPoint, startTime,
                        System.currentTimeMillis(),
                        commonResponse.errorCode, commonResponse.errorMsg, null);

                return commonResponse;
            }

            // The response is marked successful once the list is non-empty; per-app flags below
            // affect monitoring only, not this result.
            commonResponse.success = true;
            commonResponse.successData = data;
            String successMsg = appId + " http SyncLoad request cost " + (System.currentTimeMillis()
                    - startTime) + "ms.";
            RVProxy.get(RVMonitor.class).flowLog("APP_INFO_STATIC_REQUEST_SUCCESS", successMsg, "AppInfo", appId, null, null);
            RVLogger.d(TAG, successMsg);
            // Only entries whose app id matches the requested one are reported, as success or with
            // their own error code and message.
            for (TriverAppModel bean : data) {
                if (bean != null && TextUtils.equals(appId, bean.getAppId())) {
                    if (bean.success) {
                        AppInfoMonitorUtils.commitAppInfoSuccess(appId, versionTemp, monitorPoint, startTime, System.currentTimeMillis(), null);
                    } else {
                        AppInfoMonitorUtils.commitAppInfoError(appId, versionTemp, monitorPoint, startTime,
                                System.currentTimeMillis(),
                                bean.errorCode, bean.errorMsg, null);
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.e(TAG, appId + "http channel send request error", e);
            commonResponse.success = false;
            commonResponse.errorCode = "ERR_SYSTEM_ERROR";
            commonResponse.errorMsg = e.getMessage();

            /* 监控请求错误信息记录 */
            AppInfoMonitorUtils.commitAppInfoError(appId, versionTemp, monitorPoint, startTime,
                    System.currentTimeMillis(),
                    commonResponse.errorCode, commonResponse.errorMsg, null);

            return commonResponse;
        }
        return commonResponse;
    }

    /**
     * Keeps only the first value of each header and skips keys with empty value lists; a null key,
     * which some HTTP stacks use for the status line, is stored as "_".
     */
    private static Map<String, String> paresHeader(RVHttpResponse response) {
        Map<String, String> retHeader = new HashMap<>();
        if (response.getHeaders() != null) {
            for (Map.Entry<String, List<String>> entry : response.getHeaders().entrySet()) {
                if (entry.getValue().size() > 0) {
                    retHeader.put(entry.getKey() == null ? "_" : entry.getKey(), entry.getValue().get(0));
                }
            }
        }
        return retHeader;
    }

    /**
     * Defaults to utf-8 and switches to the charset captured by CHARSET_PATTERN when the content
     * type declares one.
     */
    private static String readAsString(InputStream stream, String contentType) {
        String charset = "utf-8";
        if (contentType != null) {
            Matcher matcher = CHARSET_PATTERN.matcher(contentType.toLowerCase());
            if (matcher.find()) {
                charset = matcher.group(1);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int len;
            // Copies the stream in 1024-byte chunks until read returns -1.
            while (true) {
                len = stream.read(buffer);
                if (len == -1) {
                    break;
                }
                out.write(buffer, 0, len);
            }
            // An unsupported charset name throws here and lands in the catch below.
            return out.toString(charset);
        } catch (Exception e) {
            RVLogger.e(TAG, "http channel readAsString error", e);
            // On a read or decode error the bytes gathered so far are decoded with the platform
            // default charset, so a partial body can still be returned.
            return out.toString();
        } finally {
            // The stream is closed in every path, and a failing close is only logged.
            try {
                stream.close();
            } catch (Exception e) {
                RVLogger.e(TAG, "http channel readAsString error", e);
            }
        }
    }

    /**
     * Reads "cndRequestTimeoutMillis" from the "triver_common_config" group; "3000" gives 3000,
     * while a missing, empty or non-numeric value gives the 10000 ms default.
     */
    public static int getTimeout() {
        try {
            IConfigProxy configProxy = RVProxy.get(IConfigProxy.class);
            Map<String, String> configMaps = configProxy.getConfigsByGroup("triver_common_config");
            if (configMaps != null) {
                String timeOut = configMaps.get("cndRequestTimeoutMillis");
                if (!TextUtils.isEmpty(timeOut)) {
                    return Integer.parseInt(timeOut);
                }
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "getTimeout error", e);
        }
        return 10 * 1000;
    }


    @Override
    public RouterConfigModel.GuardConfig getGuardConfig() {
        return this.mChannel != null ? this.mChannel.guardConfig : null;
    }
}
