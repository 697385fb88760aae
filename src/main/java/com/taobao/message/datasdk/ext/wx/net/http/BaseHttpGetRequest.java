/*
 * Builds a GET URL from a base URL and query parameters, then fetches it as text or as raw bytes.
 * Raw bytes are kept in memory or streamed to a temporary file that is then copied to a
 * destination path. requestResource and requestBigResource call internalRequestResource at most
 * twice, with a one-second sleep before the second try. The tries share the connection, byte
 * position, DNS-failure and retry flags, so a second try can resume with a Range header or, after
 * a host-resolution failure, connect to an IP from DnsCache. simpleHttpRequest is a separate text
 * path that calls itself once on failure, and results reach the caller through return values and
 * the optional IWxCallback.
 */
package com.taobao.message.datasdk.ext.wx.net.http;

import android.os.SystemClock;
import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.config.StorageConfig;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.net.dns.DnsCache;
import com.taobao.message.datasdk.ext.wx.utils.AppMonitorWrapper;
import com.taobao.message.datasdk.ext.wx.utils.HttpConnectionFactory;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.utils.WxFileUtil;
import com.taobao.message.kit.network.NetworkUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class BaseHttpGetRequest extends BaseHttpRequest {
    private static final String TAG = "BaseHttpGetRequest";
    private static final String HTTP_TIME_TAG = "http_time";
    /**
     * Stream into the temporary file, set only by the destination-file constructor; a 404 sets it
     * to null so requestBigResource reports failure.
     */
    private FileOutputStream mFileResult;
    /**
     * Holds the body in memory when no destination path is given; it is kept across tries, so a
     * resumed download appends to it.
     */
    private ByteArrayOutputStream mResult = new ByteArrayOutputStream();
    private String mDestFilePath;
    private File mTempDestFile;
    /**
     * Bytes received so far, kept across tries; as a float it makes mCurrentPos / contentLen a
     * fractional division, so 512 of 2048 bytes gives 0.25, times 100 is 25 percent.
     */
    private float mCurrentPos = 0;
    private HttpURLConnection mConnection = null;
    /**
     * Set once a try fails to resolve the host name; the next try then looks for a cached IP and
     * reports to DNS monitoring.
     */
    private boolean mIsDnsFailed;
    private String monitorPoint;
    /**
     * Set after the first try of internalRequestResource and before simpleHttpRequest retries;
     * both paths read it, so whichever runs first uses up the single retry for the other.
     */
    private boolean mIsRetried;

    public BaseHttpGetRequest(String url, Map<String, String> params) {
        super(appendParams(url, params));
    }

    private static String appendParams(String url, Map<String, String> params) {
        if (params == null) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        boolean isIsv = !TextUtils.isEmpty(params.get("ISV"));
        if (isIsv) {
            params.remove("ISV");
        }
        // Counts the pairs written, so only the first pair lacks a leading '&'; skipped empty
        // values do not advance it.
        int i = 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue())) {
                if (i > 0) {
                    try {
                        sb.append("&");
                        sb.append(entry.getKey());
                        sb.append("=");
                        sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        WxLog.e("WxException", e.getMessage(), e);
                    }
                } else {
                    try {
                        sb.append(entry.getKey());
                        sb.append("=");
                        sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        WxLog.e("WxException", e.getMessage(), e);
                    }
                }
                i++;
            }
        }
        return isIsv ? sb.toString() : appendAppId(sb.toString());
    }

    private static String appendAppId(String url) {
        if (url == null) {
            return null;
        }
        if (url.indexOf("&appId") >= 0) {
            return url;
        }
        if (url.indexOf("?") != -1) {
            return url.trim() + "&" + "appId" + "=" + sAppType;
        } else {
            return url.trim() + "?" + "appId" + "=" + sAppType;
        }
    }

    /**
     * Appends appId the same way, but without checking for an existing one; with append false or a
     * null url the input comes back unchanged.
     */
    private static String appendAppId(String url, boolean append) {
        if (append) {
            if (url != null && url.indexOf("?") != -1) {
                url = url.trim() + "&" + "appId" + "=" + sAppType;
            } else if (url != null) {
                url = url.trim() + "?" + "appId" + "=" + sAppType;
            }
        }
        return url;
    }

    public BaseHttpGetRequest(String url, IWxCallback callback) {
        super(callback, appendAppId(url));
    }

    public BaseHttpGetRequest(String url, Map<String, String> params, IWxCallback callback) {
        super(callback, appendParams(url, params));
    }

    /**
     * Opens the temporary file stream at construction, so that file is created or truncated before
     * any request; if opening fails, the error is logged and mFileResult stays null.
     */
    public BaseHttpGetRequest(String url, String destFile, Map<String, String> params, IWxCallback callback) {
        super(callback, appendParams(url, params));
        this.mDestFilePath = destFile;
        if (!TextUtils.isEmpty(mDestFilePath)) {
            // The temporary path is the destination with "temp" appended: "/d/a.jpg" gives
            // "/d/a.jpgtemp".
            mTempDestFile = new File(new StringBuilder(destFile).append("temp").toString());
        }
        if (!TextUtils.isEmpty(mDestFilePath)) {
            StorageConfig.getFilePath();
            try {
                mFileResult = new FileOutputStream(mTempDestFile);
            } catch (FileNotFoundException e) {
                WxLog.e(TAG, e.getMessage(), e);
            }
        }
    }

    public BaseHttpGetRequest(String url) {
        super(null, appendAppId(url));
    }

    public BaseHttpGetRequest(String url, boolean isAppendAppType, IWxCallback callback) {
        super(callback, appendAppId(url, isAppendAppType));
    }

    /**
     * Runs the text request for its callback effects; the text it returns is dropped and callers
     * get null.
     */
    @Override
    public byte[] execute() {
        simpleHttpRequest();
        return null;
    }

    /**
     * Performs one try. It returns true when the exchange finished, including a 404 reported
     * through onError and non-200 replies whose body is still read. It returns false on any
     * exception; onError is then called only if an earlier try already ran, so a first failure
     * stays silent for the caller's retry.
     */
    private boolean internalRequestResource(final String httpUrl) {
        WxLog.v(HTTP_TIME_TAG, "internalRequestResource begin, url:" + httpUrl);
        InputStream is = null;
        if (TextUtils.isEmpty(httpUrl)) {
            return false;
        }
        int responseCode = 0;
        String responseMessage = "";
        URL url;
        try {
            url = new URL(httpUrl.trim());
            // The monitoring key is the URL without its query string, passed through
            // getMonitorUrl.
            int firstIndex = httpUrl.indexOf("?");
            monitorPoint = firstIndex == -1 ? httpUrl : httpUrl.substring(0, firstIndex);
            monitorPoint = getMonitorUrl(monitorPoint).url;
            AppMonitorWrapper.counterCommit("Core", "http", monitorPoint, 1.0);
            // The connection is built only when none is held. It is reset to null after
            // disconnect, so a retry builds a fresh one.
            if (mConnection == null) {
                mConnection = HttpConnectionFactory.create(url);
                if (mIsDnsFailed) {
                    String dnsIP = DnsCache.getInstance().getDnsCache(url.getHost());
                    if (!TextUtils.isEmpty(dnsIP)) {
                        String ipurl = httpUrl.replaceFirst(url.getHost(), dnsIP);
                        mConnection = HttpConnectionFactory.create(ipurl);
                        mConnection.setRequestProperty("Host", url.getHost());
                        if (mConnection instanceof HttpsURLConnection) {
                            ((HttpsURLConnection) mConnection).setHostnameVerifier(new HostnameVerifier() {
                                // Checks the certificate against the Host header value instead of
                                // the IP in the URL, and falls back to the URL's host when the
                                // header is absent.
                                @Override
                                public boolean verify(String hostname, SSLSession session) {
                                    String host = mConnection.getRequestProperty("Host");
                                    if (null == host) {
                                        host = mConnection.getURL().getHost();
                                    }
                                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
                                }
                            });
                        }
                    }
                }
                mConnection.setRequestProperty("Accept",
                        "image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, application/x-shockwave-flash, application/vnd.ms-powerpoint, application/vnd.ms-excel, application/msword, */*");
                mConnection.setRequestProperty("Accept-Language", "zh-cn");
                mConnection.setRequestProperty("Content-type", "text/html");
                mConnection.setRequestProperty("User-Agent", sUserAgent);
                mConnection.setRequestProperty("Accept-Encoding", "gzip");
                mConnection.setUseCaches(false);
                mConnection.setConnectTimeout(30000);
                mConnection.setReadTimeout(30000);
                mConnection.setRequestMethod("GET");
                // Resumes after bytes already received.
                if (mCurrentPos > 0) {
                    // After 4096 bytes the header is "bytes=4096-"; the float position is cast to
                    // long for the header.
                    mConnection.addRequestProperty("Range", "bytes=" + (long) mCurrentPos + "-");
                }
            }
            responseCode = mConnection.getResponseCode();
            responseMessage = mConnection.getResponseMessage();
            // Returning true ends the retry loop; clearing mFileResult makes requestBigResource
            // return false, while requestResource returns whatever mResult holds.
            if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                is = null;
                mFileResult = null;
                if (callback != null) {
                    callback.onError(responseCode, responseMessage);
                }
                return true;
            }
            if (responseCode == HttpURLConnection.HTTP_OK) {
                AppMonitorWrapper.alarmCommitSuccess("Core", "http", monitorPoint);
                // A 200 reply carries the whole body, so earlier partial bytes are discarded.
                if (mCurrentPos > 0) {
                    mCurrentPos = 0;
                    mResult.reset();
                    if (mFileResult != null) {
                        mFileResult.getChannel().truncate(0);
                    }
                }
                // Resolves the host again and offers its IP to DnsCache for a later fallback;
                // DnsCache keeps it only when its cache is enabled.
                String ip = InetAddress.getByName(url.getHost()).getHostAddress();
                DnsCache.getInstance().saveDnsCache(url.getHost(), ip);
                if (mIsDnsFailed) {
                    AppMonitorWrapper.alarmCommitSuccess("Core", "dns", monitorPoint);
                    AppMonitorWrapper.counterCommit("Core", "dns", monitorPoint, 1.0);
                }
            } else {
                // Other codes are logged as failures, but the body is still read, so a 206 reply
                // to a Range request appends after mCurrentPos.
                AppMonitorWrapper.alarmCommitFail("Core", "http", monitorPoint,
                        String.valueOf(responseCode), mConnection.getResponseMessage());
            }
            if (!TextUtils.isEmpty(mConnection.getContentEncoding())
                    && !TextUtils.isEmpty(mConnection.getContentEncoding().toLowerCase())
                    && mConnection.getContentEncoding().toLowerCase().contains("gzip")) {
                is = new GZIPInputStream(mConnection.getInputStream());
            }
            if (is == null) {
                is = mConnection.getInputStream();
            }
            // getContentLength gives -1 when the length is unknown, and progress is then skipped.
            int contentLen = mConnection.getContentLength();
            if (callback != null && contentLen > 0) {
                callback.onProgress((int) (mCurrentPos / contentLen * 100));
            }
            int readBufLen;
            byte[] readBuf;
            if (callback != null) {
                readBufLen = 256;
            } else {
                readBufLen = 1024;
            }
            readBuf = new byte[readBufLen];
            int bytesReadCount;
            int currentLen = 0;
            // Progress fires about every twentieth of the length: a 10000-byte body gives step
            // 500, so onProgress runs once at least 500 new bytes have arrived and again when
            // mCurrentPos reaches the length.
            int step = (int) (contentLen / 20.0);
            do {
                bytesReadCount = is.read(readBuf);
                if (bytesReadCount == -1) {
                    // onSuccess is called here only when the reported length is exactly 0; with a
                    // positive or unknown length, this method does not call it.
                    if (contentLen == 0 && callback != null) {
                        callback.onSuccess(new String(mResult.toByteArray()));
                    }
                    break;
                } else {
                    // Bytes go to memory when there is no destination path, and to the temporary
                    // file otherwise.
                    if (TextUtils.isEmpty(mDestFilePath)) {
                        mResult.write(readBuf, 0, bytesReadCount);
                    } else {
                        mFileResult.write(readBuf, 0, bytesReadCount);
                    }
                    mCurrentPos += bytesReadCount;
                    if (callback != null && contentLen > 0) {
                        currentLen = currentLen + bytesReadCount;
                        if (currentLen >= step || mCurrentPos >= contentLen) {
                            callback.onProgress((int) (mCurrentPos / contentLen * 100));
                            // count the next step from here
                            currentLen = 0;
                        }

                    }
                }
            } while (true);
            // After a complete read, the temporary file is copied to the destination, then its
            // stream is closed and the file deleted; if the copy fails, the file stays and the
            // stream is left for requestBigResource to close.
            if (mTempDestFile != null && mTempDestFile.exists()
                    && mDestFilePath != null) {
                if (WxFileUtil.copyFile(
                        mTempDestFile,
                        new File(mDestFilePath))) {
                    try {
                        if (mFileResult != null) {
                            mFileResult.close();
                        }
                        //delete temp file
                        mTempDestFile.delete();
                    } catch (IOException e) {
                        WxLog.e(TAG, "internalRequestResource " + e.getMessage(), e);
                    }
                }
            }
            WxLog.v(HTTP_TIME_TAG, "internalRequestResource end, url:" + httpUrl);
            return true;
        } catch (Exception e) {
            // Host-resolution failures are recognised only by this text in the exception message.
            if (e.getMessage() != null && e.getMessage().contains("No address associated with hostname")) {
                //dns解析失败
                if (mIsDnsFailed) {
                    AppMonitorWrapper.alarmCommitFail("Core", "dns",
                            String.valueOf(responseCode), e.getMessage() + " : " + httpUrl);
                    AppMonitorWrapper.counterCommit("Core", "dns", responseCode + " " + httpUrl + " " + e.getMessage(), 1.0);
                    //如果本地有网，DNS解析失败，这表示DNS解析有异常，追踪在用户手机有网的情况下，DNS解析失败的情况。
                    if (NetworkUtil.isNetworkAvailable() && !NetworkUtil.isNetworkOnline()) {
                        AppMonitorWrapper.counterCommit("Core", "dnsfailed", responseCode + " " + httpUrl + " " + e.getMessage(), 1.0);
                    }
                }
                mIsDnsFailed = true;
                //缩小范围, 判断是否有网络下的DNS解析失败问题
                if (NetworkUtil.isNetworkAvailable()) {
                    WxLog.e(TAG, "internalRequestResource " + e.getMessage(), e);
                }
            } else {
                WxLog.e(TAG, "internalRequestResource " + e.getMessage(), e);
            }
            if (mIsRetried) {
                if (callback != null) {
                    callback.onError(responseCode, responseMessage);
                }
            }
        } finally {
            try {
                if (mConnection != null) {
                    mConnection.disconnect();
                }
            } catch (Exception e2) {
            }
            mConnection = null;
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e2) {
                    WxLog.e(TAG, "internalRequestResource " + e2.getMessage(), e2);
                }
            }
            WxLog.v(HTTP_TIME_TAG, "doHttpRequestGet end, url:" + httpUrl);
            // Marks the first try as spent, whether it succeeded or failed.
            if (!mIsRetried) {
                mIsRetried = true;
            }
        }
        return false;
    }

    /**
     * Returns the in-memory body after at most two tries, or null if both fail; closing a
     * ByteArrayOutputStream has no effect, so toByteArray still returns the bytes.
     */
    public byte[] requestResource() {

        int retry = 1;
        while (!internalRequestResource(url)) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                WxLog.e(TAG, "requestResource " + e1.getMessage(), e1);
            }
            // Trace: the first failure sleeps, retry drops from 1 to 0 and the loop tries again; a
            // second failure sleeps, then returns null.
            if (retry <= 0) {
                return null;
            }
            retry--;
        }
        if (mResult == null) {
            return null;
        }
        try {
            mResult.close();
        } catch (IOException e) {
            WxLog.e(TAG, "requestResource " + e.getMessage(), e);
            return null;
        }
        return mResult.toByteArray();
    }

    /**
     * Returns true only when a try finished and the file stream exists and closes without error;
     * the one-second sleep happens only before the second try.
     */
    public boolean requestBigResource() {
        int retry = 1;
        while (!internalRequestResource(url)) {
            if (retry > 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    WxLog.e(TAG, "requestBigResource " + e1.getMessage(), e1);
                }
            }
            if (retry <= 0) {
                return false;
            }
            retry--;
        }
        if (mFileResult == null) {
            return false;
        }
        try {
            mFileResult.close();
        } catch (IOException e) {
            WxLog.e(TAG, "requestBigResource " + e.getMessage(), e);
            return false;
        }
        return true;
    }

    /**
     * Fetches the URL as text with a 5-second connect timeout and no custom headers. A 200 reply
     * is returned and passed to onSuccess; any other status or an exception falls through to the
     * retry logic at the end.
     */
    public String simpleHttpRequest() {
        SystemClock.elapsedRealtime();
        URL url = null;
        String responseMessage = "";
        int responseCode = 0;
        HttpURLConnection conn = null;
        InputStream is = null;
        BufferedReader reader = null;
        String msg = null;
        try {
            url = new URL(this.url);
            int firstIndex = this.url.indexOf("?");
            String urlNoParam = firstIndex == -1 ? this.url : this.url.substring(0, firstIndex);
            String monitorPoint = getMonitorUrl(urlNoParam).url;
            AppMonitorWrapper.counterCommit("Core", "http", monitorPoint, 1.0);
            conn = HttpConnectionFactory.create(url);
            conn.setConnectTimeout(5000);
            StringBuilder sb = new StringBuilder();
            responseCode = conn.getResponseCode();
            responseMessage = conn.getResponseMessage();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                AppMonitorWrapper.alarmCommitSuccess("Core", "http", monitorPoint);
            } else {
                AppMonitorWrapper.alarmCommitFail("Core", "http", monitorPoint,
                        String.valueOf(responseCode), responseMessage);
            }
            if (HttpURLConnection.HTTP_OK == responseCode) {
                is = conn.getInputStream();
                String charset = "GBK"; // 默认编码
                String contentType = conn.getContentType();
                if (!TextUtils.isEmpty(contentType)) {
                    // Takes everything after "charset=": in "text/html; charset=utf-8" the key
                    // sits at index 11, so the substring from 19 is "utf-8"; otherwise GBK is
                    // kept.
                    int cIndex = contentType.indexOf("charset=");
                    if (cIndex > 0) {
                        charset = contentType.substring(cIndex + 8, contentType.length());
                    }
                }
                reader = new BufferedReader(new InputStreamReader(is, charset));
                String line;
                // readLine drops line terminators, so the joined text has no line breaks.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                msg = sb.toString();
                if (callback != null) {
                    callback.onSuccess(msg);
                }
                int length = msg.length();
                return msg;
            } else {
                WxLog.w(TAG, "response.getStatusLine().getStatusCode() + " + responseCode + "URL:" + url);
            }
        } catch (Exception e) {
            WxLog.e("WxException", e.getMessage(), e);
        } finally {
            try {
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    WxLog.e("WxException", e.getMessage(), e);
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    WxLog.e("WxException", e.getMessage(), e);
                }
            }
        }
        WxLog.v(HTTP_TIME_TAG, "doHttpRequestGet end, url:" + this.url);
        // A first failure calls this method once more, and that text reaches the caller only
        // through onSuccess, since this call returns null; a later failure calls onError with the
        // last status and message.
        if (mIsRetried) {
            if (callback != null) {
                callback.onError(responseCode, responseMessage);
            }
        } else {
            mIsRetried = true;
            simpleHttpRequest();
        }
        return null;
    }

}
