/*
 * Downloads a resource over HTTP or HTTPS with GET, either into memory or into a temporary file
 * next to a destination path, and then copies that temp file to the destination.
 * requestBigResource drives internalRequestResource, making at most two attempts with a one-second
 * pause between them. mCurrentPos and the open temp stream persist across attempts, so a second
 * attempt sends a Range header and appends the remaining bytes. Progress, success and error are
 * reported through the inherited jsonInterpret callback. DefaultTrustManager delegates certificate
 * checks to the platform's default X509 trust manager.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.datasource;

import android.os.SystemClock;
import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.config.StorageConfig;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.AppMonitorWrapper;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.WXFileTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpRequestBigFileDownloader extends HttpRequest {
    private static final String TAG = "HttpRequestGet";
    /**
     * Body buffer used when no destination path was given; it is also what onSuccess(String)
     * receives when the reply's content length is zero.
     */
    private ByteArrayOutputStream mResult = new ByteArrayOutputStream();
    /**
     * False only during the first attempt, because the finally block sets it; so an exception
     * triggers onError only on the second attempt.
     */
    private boolean mIsRetried;
    /**
     * Opened once in the constructor and kept across attempts so resumed bytes append to the same
     * temp file; requestBigResource closes it.
     */
    private FileOutputStream mFileResult;
    private String mDestFilePath;
    private File mTempDestFile;
    /**
     * Bytes received so far across all attempts. As a float it makes the progress division
     * fractional, e.g. 512 / 2048 * 100 gives 25.
     */
    private float mCurrentPos = 0;

    /**
     * op is the destination path and the temp file is op plus "temp", e.g. "/a/b.gif" becomes
     * "/a/b.giftemp". If opening the stream fails, the error is only logged and mFileResult stays
     * null.
     */
    public HttpRequestBigFileDownloader(String host, String op, Map<String, String> params,
                             IWxCallback callback) {
        super(callback, appendParams(host, params));
        mDestFilePath = op;
        if (!TextUtils.isEmpty(op)) {
            mTempDestFile = new File(op + "temp");
        }
        if (!TextUtils.isEmpty(op)) {
            StorageConfig.getFilePath();
            try {
                mFileResult = new FileOutputStream(mTempDestFile);
            } catch (FileNotFoundException e) {
                LocalLog.e("WxException", e.getMessage(),e);
            }
        }
    }

    private static String appendParams(String host, Map<String, String> params) {
        if (params == null) {
            return host;
        }

        StringBuilder result = new StringBuilder(host);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    try {
                        result.append("&");
                        result.append(entry.getKey());
                        result.append("=");
                        result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        WxLog.e("WxException", e.getMessage(), e);
                    }
                }
            }
        }

        return result.toString();
    }

    @Override
    public byte[] execute() {
        requestBigResource();
        return null;
    }

    public boolean requestBigResource(){
        // Trace: the first failure sees retry 1, sleeps and drops it to 0; a second failure then
        // returns false, so there are at most two attempts.
        int retry = 1;
        while(!internalRequestResource(url)){
            if(retry > 0){
                try {
                    Thread.sleep(1000);
                }catch(InterruptedException e){
                    WxLog.e("WxException",e.getMessage(),e);
                }
            }else{
                return false;
            }
            retry--;
        }

        // Also false after a 404, which clears mFileResult, or after a failed open in the
        // constructor.
        if(mFileResult==null){
            return false;
        }
        try {
            mFileResult.close();
            return true;
        } catch (IOException e) {
            WxLog.e("WxException", e.getMessage(),e);
        }

        return false;
    }

    /**
     * Returns false on an empty URL or any exception, and true otherwise, including after a 404.
     */
    private boolean internalRequestResource(String hostUrl){
        LocalLog.v(HTTP_TIME_TAG, "internalRequestResource begin, url:" + hostUrl);
        boolean result = true;
        if (TextUtils.isEmpty(hostUrl)) {
            return false;
        }

        InputStream is = null;
        long start = SystemClock.elapsedRealtime();
        HttpURLConnection connection = null;
        URLResult monitorUrl = null;
        int code = 0;
        String msg = "";
        try {
            URL url = new URL(hostUrl.trim());
            String baseUrl = hostUrl;
            // The query is stripped so monitor counters are keyed by endpoint rather than by full
            // request URL.
            int index = hostUrl.indexOf("?");
            if (index != -1) {
                baseUrl = hostUrl.substring(0, index);
            }

            monitorUrl = getMonitorUrl(baseUrl);
            AppMonitorWrapper.counterCommit("Core", "http", monitorUrl.url, 1);
            if (url.getProtocol().startsWith("https")) {
                connection = (HttpsURLConnection) url.openConnection();
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }
            connection.setRequestProperty(
                    "Accept",
                    "image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, application/x-shockwave-flash, application/vnd.ms-powerpoint, application/vnd.ms-excel, application/msword, */*");
            connection.setRequestProperty("Accept-Language", "zh-cn");
            connection.setRequestProperty("Content-type", "text/html");
            connection.setRequestProperty("User-Agent", sUserAgent);
            connection.setRequestProperty("Accept-Encoding", "gzip");
            connection.setUseCaches(false);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("GET");
            // 不是第一次下载，使用断点续传
            if(mCurrentPos > 0){
                // After, say, 4096 bytes were received, this sends "bytes=4096-" so the server can
                // send only the rest.
                connection.addRequestProperty("Range", "bytes="+(long) mCurrentPos+"-");
            }
            int length = hostUrl.length();
            int len = 0;
            code = connection.getResponseCode();
            msg = connection.getResponseMessage();
            if (code == HttpURLConnection.HTTP_OK) {
                AppMonitorWrapper.alarmCommitSuccess("Core", "http", monitorUrl.url);
                // A 200 reply carries the whole body, so earlier partial bytes are discarded.
                if (mCurrentPos > 0) {
                    mCurrentPos = 0;
                    mResult.reset();
                    if (mFileResult != null) {
                        mFileResult.getChannel().truncate(0);
                    }
                }
            } else if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                // Returning true stops the retry loop, and the nulled stream makes
                // requestBigResource report false.
                mFileResult = null;
                //能明确知道图片已经下载出错了，直接返回结果
                if(jsonInterpret != null) {
                    jsonInterpret.onError(code,msg);
                }
                return result;

            } else {
                // Other status codes are only counted as failures; the body is still read below.
                AppMonitorWrapper.alarmCommitFail("Core", "http", monitorUrl.url,
                        String.valueOf(code), connection.getResponseMessage());
            }
            String encoding = connection.getContentEncoding();
            // The body is decompressed when Content-Encoding mentions gzip; otherwise the raw
            // stream is used.
            if (!TextUtils.isEmpty(encoding)) {
                encoding = encoding.toLowerCase();

                if(!TextUtils.isEmpty(encoding) && encoding.indexOf("gzip")>=0){
                    is = new GZIPInputStream(connection.getInputStream());
                }
            }

            if(is == null){
                is = connection.getInputStream();
            }
            //通知一下开始下载，防止连接建立和头部数据下发时候的等待时间
            int totalSize = connection.getContentLength();
            if(jsonInterpret != null && totalSize > 0){
                jsonInterpret.onProgress((int)(mCurrentPos/totalSize*100));
            }
            // 有回调时使用256字节的Buffer，否则使用1024字节的Buffer
            byte[] tmp = jsonInterpret != null ? new byte[256] : new byte[1024];

            int progress = 0;
            // Progress fires after roughly each 5% of the body: 100000 bytes gives a step of 5000.
            // For fewer than 20 bytes the step is 0, so every read reports.
            int progressFlag = (int) (totalSize / 20.0);//超过了5%之后才计算
            while ((len = is.read(tmp)) != -1) {
                progress += len;
                // Without a destination the bytes stay in memory; otherwise they go to the temp
                // file.
                if (TextUtils.isEmpty(mDestFilePath)) {
                    mResult.write(tmp, 0, len);
                } else {
                    mFileResult.write(tmp, 0, len);
                }

                mCurrentPos += len;
                if(jsonInterpret != null && totalSize > 0 && (progress >= progressFlag || mCurrentPos >= totalSize )) {
                    progress = 0;

                    jsonInterpret.onProgress((int)(mCurrentPos/totalSize*100));
                }
            }

            // 完成才回调
            if(totalSize==0 && jsonInterpret != null) {
                // Decodes the in-memory body with the platform default charset.
                jsonInterpret.onSuccess(new String(mResult.toByteArray()));
            }
            if(mTempDestFile!=null){
                if (mTempDestFile.exists() && mDestFilePath != null){
                    File destFile = new File(mDestFilePath);
                    // The temp file is deleted and success is reported only when the copy
                    // succeeds; otherwise the temp file is left in place.
                    if (WXFileTools.copyFile(mTempDestFile,destFile))
                    {
                        mTempDestFile.delete();
                        if (jsonInterpret != null) {
                            jsonInterpret.onSuccess();
                        }
                    }
                }

            }

            LocalLog.v(HTTP_TIME_TAG, "internalRequestResource end, url:" + hostUrl);
        } catch (Exception e) {
            LocalLog.e("WxException",e.getMessage(),e);
            // A false result makes requestBigResource retry once; on that second failure onError
            // is also sent.
            result = false;
            if(mIsRetried && jsonInterpret != null){
                jsonInterpret.onError(code,msg);
            }
        } finally {

            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LocalLog.e("WxException",e.getMessage(),e);
                }
            }
            LocalLog.v(HTTP_TIME_TAG, "doHttpRequestGet end, url:" + hostUrl);
            // Marks the first attempt as done, whether it succeeded or failed.
            if (!mIsRetried) {
                mIsRetried = true;
            }
        }

        return result;
    }

    private static final String HTTP_TIME_TAG = "http_time";

    /**
     * Behaves as the platform's default trust manager, except that rejected certificates surface
     * through an unchecked-looking throw.
     */
    public static class DefaultTrustManager implements X509TrustManager {

        /**
         * Resolved once per instance; construction throws IllegalStateException if no X509 trust
         * manager exists.
         */
        private final X509TrustManager mPlatformTrustManager = platformTrustManager();

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
            try {
                mPlatformTrustManager.checkClientTrusted(chain, authType);
            } catch (CertificateException e) {
                // Rethrows the original CertificateException unchanged even though the overridden
                // signature declares no checked exception.
                DefaultTrustManager.<RuntimeException>rethrow(e);
            }
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
            try {
                mPlatformTrustManager.checkServerTrusted(chain, authType);
            } catch (CertificateException e) {
                DefaultTrustManager.<RuntimeException>rethrow(e);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return mPlatformTrustManager.getAcceptedIssuers();
        }

        private static X509TrustManager platformTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's default trusted CA store; the
                // first X509TrustManager it offers is used.
                factory.init((KeyStore) null);
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            throw new IllegalStateException("No X509TrustManager available");
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> void rethrow(Throwable t) throws T {
            // The cast to T is erased at runtime, so the checked Throwable is thrown as is without
            // being wrapped.
            throw (T) t;
        }
    }
}
