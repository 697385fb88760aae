package com.alibaba.triver.resource;

import android.text.TextUtils;

import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.network.http.RVHttpRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpResponse;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.content.OfflineResource;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.ariver.resource.content.AppxResourcePackage;
import com.alibaba.ariver.resource.parser.ParseContext;
import com.alibaba.ariver.resource.parser.ParseFailedException;
import com.alibaba.triver.appinfo.storage.AppxHotChangeStorage;
import com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.utils.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TriverAppxResourcePackage extends AppxResourcePackage {
    private static final String TAG = "TriverAppxResourcePacka";
    /**
     * Written only when afterParsePackage's debug conditions hold; otherwise it keeps its initial
     * false.
     */
    public boolean useProxySuccess = false;
    private ResourceContext resourceContext;

    private static final int HTTP_RESPONSE_OK = 200;
    /**
     * Counts the requests in the current redirect chain; it is reset to 0 whenever a chain ends,
     * so each getResource starts fresh.
     */
    private int tryTimes = 0;

    public TriverAppxResourcePackage(ResourceContext resourceContext) {
        super(resourceContext);
        this.resourceContext = resourceContext;
    }

    private Resource getResource(String url) {
        OfflineResource resource = null;
        String path = url.substring(7);
        String ipAddress = "http://"+AppxHotChangeStorage.getInstance().getIPAddress();
        RVTransportService transportService = RVProxy.get(RVTransportService.class);
        try {
            RVHttpResponse response = tryRedirect(transportService, ipAddress, path);
            if (response != null && response.getStatusCode() == HTTP_RESPONSE_OK) {
                InputStream inputStream = response.getResStream();
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                // Reads the whole body in 4096-byte chunks until end of stream.
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                byte[] bytes = outputStream.toByteArray();
                String content = new String(bytes);
                // Keyed by the original https URL so it can replace the parsed entry under the
                // same key.
                resource = new OfflineResource(url, bytes);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "appx proxy response error", e);
        }
        return resource;
    }

    private synchronized RVHttpResponse tryRedirect(RVTransportService transportService, String ipAddress, String path) {
        // At most three requests per chain: a fourth call after three 301 responses skips the
        // request, resets the counter and returns null.
        tryTimes++;
        if (tryTimes <= 3) {
            String url = ipAddress + path;
            RVHttpResponse response = null;
            RVHttpRequest request = RVHttpRequest.newBuilder().method("GET").url(url).requestData(null).timeout(5000L).build();
            try {
                response = transportService.httpRequest(request);
                if (response.getStatusCode() == 301) {
                    List<String> headers = response.getHeaders().get("Location");
                    // The Location value is treated as a path and appended to the same address,
                    // not followed as a full URL.
                    return tryRedirect(transportService, ipAddress, headers.get(0));
                } else {
                    tryTimes = 0;
                    return response;
                }
            } catch (Exception e) {
                // A failed request leaves the loop to the reset below and returns null.
                RVLogger.e(TAG, "appx proxy request error", e);
            }
        }
        tryTimes = 0;
        return null;
    }

    @Override
    protected void afterParsePackage(ParseContext parseContext) {
        // All five conditions must hold: proxy enabled, debug APK, a non-empty stored address, hot
        // change enabled and the package's appId "66666692".
        if (CommonUtils.useProxy()
                && CommonUtils.isApkDebug()
                && !TextUtils.isEmpty(AppxHotChangeStorage.getInstance().getIPAddress())
                && AppxHotChangeStorage.getInstance().useAppxHotChange()
                && "66666692".equals(parseContext.appId)) {
            int num = 0;
            Map<String, Resource> map = new HashMap<>();
            for (String url : super.keySet()) {
                if (!url.startsWith("https://appx")) {
                    continue;
                }
                num++;
                Resource resource = getResource(url);
                if (resource == null || resource.getBytes() == null || resource.getBytes().length == 0) {
                    // Stops at the first failed or empty download. Example: three matching URLs
                    // with the second failing give num 2 and a map of size 1, so nothing is
                    // replaced.
                    break;
                }
                map.put(url, resource);
            }
            if (map.size() == num && num != 0) {
                for (String key : map.keySet()) {
                    super.remove(key);
                    super.add(map.get(key));
                }
                useProxySuccess = true;
            } else {
                useProxySuccess = false;
            }
        }
    }

    @Override
    protected void beforeParsePackage(ParseContext parseContext) {
        super.beforeParsePackage(parseContext);

        // Verification is on only when the registered resource manager is a BasicResourceManager;
        // any other manager parses without it.
        RVResourceManager resourceManager = RVProxy.get(RVResourceManager.class);
        // 是否需要 sign
        parseContext.needVerify = resourceManager instanceof BasicResourceManager;
    }

    @Override
    protected void onVerifyError(ParseFailedException e) {
        super.onVerifyError(e);

        // Any failure while building or sending the report is logged here, so reporting never
        // makes onVerifyError throw.
        try {
            AppModel appModel = getAppModel();
            String developVersion = null;
            String mVersion = null;
            String templateId = null;
            if (appModel != null) {
                mVersion = appModel.getAppVersion();
                developVersion = appModel.getAppInfoModel().getDeveloperVersion();
                if(appModel.getAppInfoModel().getTemplateConfig() != null) {
                    templateId = appModel.getAppInfoModel().getTemplateConfig().getTemplateId();
                }
            }
            // Reported as stage "package" with status 0, the parse error's numeric code as a
            // string and its message; version fields stay null when no AppModel is present.
            TriverLaunchPointer pointer = TriverLaunchPointer.build()
                    .setAppId(e.getParseContext().appId)
                    .setVersion(mVersion)
                    .setDeveloperVersion(developVersion)
                    .setTemplateId(templateId)
                    .setStage("package")
                    .setStatus(0.0)
                    .setErrorCode(e.getCode() + "").setErrorMsg(e.getMessage())
                    .create();
            RVProxy.get(ITriverAppMonitorProxy.class).commitTriverLaunch(pointer);
        } catch (Exception e1) {
            RVLogger.e("TriverAppxResourcePacka", e1);
        }
    }
}
