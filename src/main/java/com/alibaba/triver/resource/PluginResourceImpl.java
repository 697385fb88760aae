/*
 * Locates, checks and fetches plugin packages on disk, keyed by each plugin's package URL.
 * isAvailable and getInstallPath build the same path under the plugin directory from a file name
 * that ResUtils derives from the URL. downloadApp fetches the URL through the transport service
 * and unzips the response body into a path ResUtils derives from the same URL, making up to three
 * attempts. downloadAppAsync runs downloadApp on the urgent-display executor and reports the
 * outcome to a callback and to the resource monitor.
 */
package com.alibaba.triver.resource;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.io.ZipUtils;
import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.network.http.RVHttpRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpResponse;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.triver.utils.ResUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;

public class PluginResourceImpl implements PluginResourceDelegate {
    @Override
    public boolean isAvailable(PluginModel appModel) {
        // A null model or an empty package URL leaves nothing to look up, so the plugin counts as
        // unavailable and no path is built.
        if (appModel == null) {
            return false;
        }
        if (TextUtils.isEmpty(appModel.getPackageUrl())) {
            return false;
        }
        Application context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        File file = new File(ResUtils.getPluginDir(context),
            ResUtils.packageUrl2FileName(appModel.getPackageUrl()));
        // Only the presence of the file is checked; its contents are not validated here.
        return file.exists();
    }

    @Override
    public String downloadApp(PluginModel appModel) {
        if (appModel == null) {
            return "";
        }
        int retry = 3;
        // Pre-decrement from 3 yields 2, 1 and 0, so the body runs exactly three times and the
        // loop ends at -1; the log's 3-retry therefore prints 1, 2 and 3.
        while (--retry >= 0) {
            RVTransportService transport = RVProxy.get(RVTransportService.class);
            RVHttpRequest rvHttpRequest = RVHttpRequest.newBuilder()
                .url(appModel.getPackageUrl()).build();
            InputStream inputStream = null;
            try {
                RVLogger.d(RVLogger.makeLogTag("TriverRes"), "plugin download resource the "+(3-retry)+" time(s).");
                RVHttpResponse rvHttpResponse = transport.httpRequest(rvHttpRequest);
                inputStream = rvHttpResponse.getResStream();
                // Only status 200 with a body stream counts as success; any other status logs and
                // falls through to the next attempt.
                if (rvHttpResponse.getStatusCode() == 200 && inputStream != null) {
                    final String pluginFullPath = ResUtils.getPluginPathByPackUrl(appModel.getPackageUrl());
                    // The body is unzipped straight from the stream; returning here still runs the
                    // finally block, which closes the stream.
                    ZipUtils.unZip(inputStream, pluginFullPath);
                    return pluginFullPath;
                } else {
                    RVLogger.e(RVLogger.makeLogTag("TriverRes"), "download error");
                }
            } catch (InterruptedException e) {
                RVLogger.w(android.util.Log.getStackTraceString(e));
                RVLogger.e(RVLogger.makeLogTag("TriverRes"), "io is wrong");
            } catch (ExecutionException e) {
                RVLogger.w(android.util.Log.getStackTraceString(e));
                RVLogger.e(RVLogger.makeLogTag("TriverRes"), "io is wrong");
            } catch (IOException e) {
                RVLogger.w(android.util.Log.getStackTraceString(e));
                RVLogger.e(RVLogger.makeLogTag("TriverRes"), "io is wrong");
            } catch (Throwable e) {
                RVLogger.w(android.util.Log.getStackTraceString(e));
                RVLogger.e(RVLogger.makeLogTag("TriverRes"), "io is wrong");
            }finally {
                // inputStream is still null here when httpRequest threw before it was assigned.
                IOUtils.closeQuietly(inputStream);
            }
        }
        // An empty string, not null, signals that all three attempts failed; downloadAppAsync
        // tests for it with isEmpty.
        return "";
    }

    @Override
    public String getInstallPath(PluginModel appModel) {
        if (appModel == null) {
            return null;
        }
        if (TextUtils.isEmpty(appModel.getPackageUrl())) {
            return null;
        }
        // The path is built the same way as in isAvailable and is returned whether or not the file
        // exists.
        Application context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        File file = new File(ResUtils.getPluginDir(context),
            ResUtils.packageUrl2FileName(appModel.getPackageUrl()));
        return file.getAbsolutePath();
    }

    @Override
    public String downloadAppAsync(final PluginModel pluginModel, final InnerPluginDownloadCallback callback) {
        // The download runs on the executor and this method returns at once.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.URGENT_DISPLAY).execute(new Runnable() {
            @Override
            public void run() {
                String file = downloadApp(pluginModel);
                if (TextUtils.isEmpty(file)) {
                    // Failure is reported with code 1 and recorded as an HTTP_FAILED miss.
                    callback.onFailed(pluginModel, 1, "basic download failed");
                    TriverResourceMonitor.resourceHitRate(pluginModel, false, false, "", "", "HTTP_FAILED");
                }else{
                    callback.onSuccess(pluginModel);
                    TriverResourceMonitor.resourceHitRate(pluginModel, true, false, "", "", "");
                }
            }
        });
        // The result reaches the caller only through the callback.
        return null;
    }
}
