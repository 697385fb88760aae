/*
 * Downloads a file with HTTP GET into a destination path, resuming from the file's current length
 * with a Range header and reporting progress, pause, cancel, errors and success through a
 * callback. requestBigResource makes up to two attempts through internalRequestResource. Each
 * attempt opens the connection, checks the status and free space, then streams the body through a
 * buffered stream over a RandomAccessFile. File handles are reopened at the start of each attempt
 * and closed in its finally block, which is what lets the same instance retry. Pause and cancel
 * are flags that the read loop checks after each chunk.
 */
package com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.remote;

import android.os.SystemClock;
import android.text.TextUtils;

import anet.channel.util.HttpHelper;

import com.alibaba.mobileim.filetransfer.utils.FileTransferUtils;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.config.StorageConfig;
import com.taobao.message.datasdk.ext.wx.net.http.BaseHttpRequest;
import com.taobao.message.datasdk.ext.wx.utils.AppMonitorWrapper;
import com.taobao.message.filetransfer.R;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.FileUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.StorageUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.channels.Channels;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.X509TrustManager;

/**
 * Passes the callback and the URL with its extra parameters to BaseHttpRequest. execute runs the
 * whole download, and the outcome reaches the caller only through callbacks.
 */
public class NetBigFileDownloader extends BaseHttpRequest{
    /**
     * May be null. Progress, pause, cancel and most error reports happen only when it is set.
     */
    private NetRequestBigDownloaderCallback downloadCallback;
    /**
     * Opened in "rwd" mode, so every write reaches storage synchronously. It is set to null on a
     * 404, which makes requestBigResource return false.
     */
    private RandomAccessFile randomFile;
    /**
     * False during the first attempt and set true in the finally block after it. Because of this,
     * an exception is passed to onError only when the second attempt fails.
     */
    private boolean mIsRetried;
    private String mDestFilePath;
    private File mDestFile;
    private BufferedOutputStream bos = null;
    private String fileName = null;
    private String wxContext = null;
    private String unqId = null;
    /**
     * Checked after each chunk is read. When set, the download stops with onPaused and keeps the
     * partial file for a later resume.
     */
    private boolean isStop;
    /**
     * Checked after each chunk is read. When set, the partial file is deleted and onCancel is
     * reported.
     */
    private boolean isCancel;
    /**
     * In-memory sink for the body, used instead of the file when no destination path was given.
     */
    private ByteArrayOutputStream mResult = new ByteArrayOutputStream();
    /**
     * Byte position used for progress. It becomes the existing file length when resuming, and it
     * is reset to 0 on a 200 response, on cancel, when the file disappears and on success.
     */
    private long mCurrentPos = 0;
    /**
     * Codes passed to onError, kept apart from HTTP status codes.
     */
    public static final int ERR_FILE_NOT_EXIST_DURING_DOWNLOAD = -3;
    public static final int ERR_SPACE_NOT_ENOUGH_DURING_DOWNLOAD = -4;

    private static final String HTTP_TIME_TAG = "http_time";
    private static final String TAG = "@ft";

    /**
     * Opening the file in "rw" mode creates it if it is absent. As a result the later exists()
     * check passes and a fresh download sends "Range: bytes=0-".
     */
    public NetBigFileDownloader(String wxContext, String fileName, String unqId, String url, String destFilePath,Map<String, String> params, NetRequestBigDownloaderCallback callback) {
        super(callback, appendParams(url, params));
        this.downloadCallback = callback;
        this.mDestFilePath = destFilePath;
        this.mDestFile = new File(this.mDestFilePath);
        this.wxContext = wxContext;
        this.unqId = unqId;

        if (!TextUtils.isEmpty(destFilePath)) {
            StorageConfig.getFilePath();
            openDestFile();
        }
    }

    /**
     * On FileNotFoundException, for example when the parent directory is missing, the error is
     * only logged and the fields keep their previous values.
     */
    private void openDestFile() {
        try {
            randomFile = new RandomAccessFile(mDestFilePath, "rwd");
            bos = new BufferedOutputStream(
                    Channels.newOutputStream(randomFile.getChannel()));
        } catch (FileNotFoundException e) {
            MessageLog.e("WxException", e.getMessage(), e);
        }
    }

    public boolean isStop() {
        return isStop;
    }

    public void setStop(boolean isStop) {
        this.isStop = isStop;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public void setCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    private static String appendParams(String url, Map<String, String> inputParams) {
        if (inputParams == null) {
            return url;
        } else {
            StringBuilder sb = new StringBuilder(url);
            if (!inputParams.isEmpty()) {
                Iterator<Map.Entry<String, String>> iterator = inputParams.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    if (!TextUtils.isEmpty(entry.getValue())) {
                        try {
                            sb.append("&");
                            sb.append(entry.getKey());
                            sb.append("=");
                            sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            MessageLog.e("WxException", e.getMessage(), e);
                        }
                    }
                }
            }

            return sb.toString();
        }
    }

    @Override
    public byte[] execute(){
        this.requestBigResource();
        return null;
    }

    /**
     * 大文件下载，不返回下载的文件内容，只返回成功还是失败。
     * 下载走HttpURLConnection，失败时重试一次。
     */
    public boolean requestBigResource() {
        // A failed first attempt sleeps one second, and retryTime-- leaves 0. If the second
        // attempt also fails, there is no sleep and 0 <= 0 returns false, so there are at most two
        // attempts.
        int retryTime = 1;
        while (!internalRequestResource(url)) {
            if (retryTime > 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    MessageLog.e("WxException", e.getMessage(), e);
                }
            }

            if (retryTime-- <= 0) {
                return false;
            }
        }

        // Null here means the 404 branch ran: its error was reported and the result is false, even
        // though the attempt returned true.
        if (randomFile == null) {
            return false;
        }

        try {
            randomFile.close();
            return true;
        } catch (IOException e) {
            MessageLog.e("WxException", e.getMessage(), e);
        }

        return false;
    }

    private boolean internalRequestResource(String url) {
        MessageLog.v(HTTP_TIME_TAG, "internalRequestResource begin, url:" + url);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // A previous attempt's finally block closed the file, so its channel reports closed and
        // the file is reopened before retrying.
        if (!TextUtils.isEmpty(mDestFilePath) && (randomFile == null || !randomFile.getChannel().isOpen())) {
            openDestFile();
        }
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        SystemClock.elapsedRealtime();
        int responseCode = 0;
        String monitorPoint = null;
        try {
            URL requestUrl;
            try {
                requestUrl = new URL(url.trim());
                // The counter and alarm metrics are keyed by the URL without its query string.
                int i = url.indexOf("?");
                String singUrl = i == -1 ? url : url.substring(0, i);
                monitorPoint = getMonitorUrl(singUrl).url;
                AppMonitorWrapper.counterCommit("Core", "http",
                        monitorPoint, 1.0);

                if (!requestUrl.getProtocol().startsWith("https")) {
                    connection = (HttpURLConnection) requestUrl
                            .openConnection();
                } else {
                    HttpsURLConnection httpsConnection = (HttpsURLConnection) requestUrl
                            .openConnection();
                    connection = httpsConnection;
                }
                connection.setRequestProperty("Content-Disposition", "filename=\"" + this.fileName + "\"");
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                connection.setRequestMethod("GET");

                // Asks for the bytes after those already on disk. For example, a 1,000-byte
                // partial file sends "bytes=1000-", and progress starts from 1000.
                if (this.mDestFile != null && this.mDestFile.exists()) {
                    connection.addRequestProperty("Range", "bytes=" + this.mDestFile.length() + "-");
                    mCurrentPos = this.mDestFile.length();
                }

                responseCode = connection.getResponseCode();
                String responseMessage = connection.getResponseMessage();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    AppMonitorWrapper.alarmCommitSuccess("Core", "http", monitorPoint);
                } else if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
                    if (MessageLog.isDebug()) {
                        MessageLog.d("@ft", "is partial");
                    }
                } else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    // Reports the 404 and returns true, so no retry is made. Clearing randomFile
                    // makes the overall result false.
                    randomFile = null;
                    if (downloadCallback != null) {
                        downloadCallback.onError(responseCode, responseMessage);
                    }
                    return true;
                }

                // Any status other than 200 and 206 is recorded as a failure but is not rejected
                // here; its body is still read below.
                if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
                    AppMonitorWrapper.alarmCommitFail("Core", "http", monitorPoint, String.valueOf(responseCode), connection.getResponseMessage());
                }
                // Only a Content-Encoding containing "gzip" is unwrapped. Otherwise the raw
                // connection stream is used further down.
                if (!TextUtils.isEmpty(connection.getContentEncoding())) {
                    String contentEncoding = connection.getContentEncoding().toLowerCase();
                    if (!TextUtils.isEmpty(contentEncoding) && contentEncoding.indexOf("gzip") >= 0) {
                        InputStream gzipStream = new GZIPInputStream(connection.getInputStream());
                        inputStream = gzipStream;
                    }
                }

                long l = (long) connection.getContentLength();

                if (downloadCallback != null) {
                    //检查空间大小是否满足需要
                    long freeSpace = StorageUtil.getFreeSize();
                    if (freeSpace != -1) {
                        // Compares against the Content-Length in megabytes, with the integer
                        // division truncating. A 50 MB body with 48 free gives 49 < 50, so it
                        // fails. An unknown length of -1 gives 0, so the check never fails. A
                        // freeSpace of -1 skips the check entirely.
                        if ((freeSpace + 1) < (l / 1024 / 1024)) {//空间不足
                            downloadCallback.onError(ERR_SPACE_NOT_ENOUGH_DURING_DOWNLOAD,
                                    Env.getApplication().getString(R.string.ft_space_not_enough_clear_and_re_download));
                            return true;
                        }
                    }

                }

                // Writing resumes at the end of what is already in the file, unless the server
                // sends the whole body (200), in which case the file starts over.
                long currentPos = this.randomFile.length();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    currentPos = 0;
                    this.randomFile.setLength(0);
                    this.mCurrentPos = 0;
                }
                // The full file size, not the size of this response. A parsing failure gives 0,
                // which disables all progress reporting.
                float totalSize = (float)this.parseContentLength(responseCode, connection.getHeaderFields(), currentPos);
                this.randomFile.seek(currentPos);
                // Bytes to read between progress reports: 204,800 by default, 20,480 on a bad
                // network, and about 5% of the total for files under 4,096,000 bytes. A
                // 1,000,000-byte file reports every 50,000 bytes.
                int responseCode1 = 204800;
                if (NetworkUtil.isBadNetworkStatus()) {
                    responseCode1 = 20480;
                } else if (totalSize < 4096000.0F) {
                    responseCode1 = (int)((double)totalSize / 20.0D);
                }

                if (inputStream == null) {
                    inputStream = connection.getInputStream();
                }

                int progress;
                // Reports the starting percentage at once, so a resumed download shows its
                // existing progress before any byte arrives.
                if (this.downloadCallback != null && totalSize > 0.0F) {
                    progress = (int)(1.0F * (float)this.mCurrentPos / totalSize * 100.0F);
                    this.downloadCallback.onProgress(this, progress);
                }

                byte[] buf;
                // Uses larger reads when a callback will consume progress.
                if (this.downloadCallback != null) {
                    buf = new byte[8192];
                } else {
                    buf = new byte[1024];
                }

                int len = 0;
                int cacheLength = 0;

                // For each chunk, the order is: check cancel, check the file still exists, check
                // free space, write, update progress, then check pause. A flag set mid-chunk
                // therefore takes effect only after the next read.
                while ((len = inputStream.read(buf)) != -1) {
                    // Cancel is honoured only when a callback exists. The partial file is deleted
                    // so that a later download starts from zero.
                    if (isCancel) {
                        if (this.downloadCallback != null) {
                            this.mCurrentPos = 0;
                            if (mDestFile != null && mDestFile.exists()) {
                                mDestFile.delete();
                            }

                            this.downloadCallback.onCancel(this, -1);
                            return true;
                        }
                    }

                    // Detects the destination being deleted by someone else during the download.
                    // It is reported as ERR_FILE_NOT_EXIST_DURING_DOWNLOAD and returns true, so
                    // there is no retry.
                    if (!mDestFile.exists()) {//是否被删除
                        if (this.downloadCallback != null) {
                            this.mCurrentPos = 0;
                            if (mDestFile != null && mDestFile.exists()) {
                                mDestFile.delete();
                            }

                            this.downloadCallback.onError(ERR_FILE_NOT_EXIST_DURING_DOWNLOAD,
                                    Env.getApplication().getString(R.string.ft_file_lost_and_re_download));
                            return true;
                        }
                    }
                    //检查剩余空间
                    long freeSpace = StorageUtil.getFreeSize();
                    // Stops writing once the reported free space drops below 2, the same units
                    // compared with megabytes earlier. A negative value means unknown and is
                    // ignored.
                    if (freeSpace >= 0 && freeSpace < 2) {
                        downloadCallback.onError(ERR_SPACE_NOT_ENOUGH_DURING_DOWNLOAD, Env.getApplication().getString(R.string.ft_space_not_enough_clear_and_re_download));
                        return true;
                    }
                    //写文件
                    cacheLength += len;
                    if (!TextUtils.isEmpty(mDestFilePath)) {
                        bos.write(buf, 0, len);
                    } else {
                        mResult.write(buf, 0, len);
                    }

                    mCurrentPos += len;
                    //当缓存到一定大小或者写完文件，通知
                    if (this.downloadCallback != null && totalSize > 0.0F && (cacheLength >= responseCode1 || mCurrentPos >= totalSize)) {
                        progress = (int) (1.0F * (float) this.mCurrentPos / totalSize * 100.0F);
                        this.downloadCallback.onProgress(this, progress);
                        cacheLength = 0;
                    }

                    // Returns true, so requestBigResource does not retry. The partial file stays
                    // on disk, and the next run resumes from its length.
                    if (this.isStop && this.downloadCallback != null) {
                        progress = (int)(1.0F * (float)this.mCurrentPos / totalSize * 100.0F);
                        this.downloadCallback.onPaused(this, progress);
                        return true;
                    }
                }

                // Flushes the buffered tail before success is reported, so the file is complete
                // when onSuccess runs.
                bos.flush();
                if (mDestFile != null && mDestFile.exists() && mDestFilePath != null) {
                    mCurrentPos = 0;
                    downloadCallback.onSuccess(this, "success");
                    // Writes a marker file beside the download to record that it completed. The
                    // partial file alone looks the same as a paused one.
                    FileUtil.writeFile(FileTransferUtils.getDestFileDownloadSuccessTagFile(this.mDestFilePath), "a".getBytes());
                }

                MessageLog.v(HTTP_TIME_TAG, "internalRequestResource end, url:" + url);
                return true;
            } catch (Exception e) {
                MessageLog.e("WxException", e.getMessage(), e);
                if (this.mIsRetried && this.downloadCallback != null) {
                    this.downloadCallback.onError(responseCode, e.getMessage());
                }
                return false;
            }
        } finally {
            // Each close is guarded separately, so a failure in one still lets the others run and
            // the connection is released.
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (Exception e) {
                // ignore
            }
            try {
                if (randomFile != null) {
                    randomFile.close();
                }
            } catch (Exception e) {
                // ignore
            }
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                    // ignore
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    MessageLog.e("WxException", e.getMessage(), e);
                }
            }

            MessageLog.v(HTTP_TIME_TAG, "doHttpRequestGet end, url:" + url);
            // Marks that one attempt has finished. Any exception from the next attempt is then
            // reported to onError.
            if (!mIsRetried) {
                mIsRetried = true;
            }
        }
    }

    /**
     * Gives the full file size. For 200 it is Content-Length. For 206 it is the part after the
     * last '/' in Content-Range, so "bytes 1000-4999/5000" gives 5000. Any other status, or a
     * parse error, gives 0.
     */
    private long parseContentLength(int statusCode, Map<String, List<String>> head, long currentPos) {
        long contentLength = 0L;

        try {
            int index;
            String tempPos;
            if (statusCode == 200) {
                //返回码为200，代表重新获取文件，Content-Length从0开始
                contentLength = Long.parseLong(HttpHelper.b(head, "Content-Length"));
            } else if (statusCode == 206) {
                //返回码为206，代表断点续传，Content-Range告诉需要下载的范围
                tempPos = HttpHelper.b(head, "Content-Range");
                if (tempPos != null) {
                    // 47 is the character code of '/'.
                    index = tempPos.lastIndexOf(47);
                    if (index != -1) {//取最后一个字段
                        contentLength = Long.parseLong(tempPos.substring(index + 1));
                    }
                }

                // Used when Content-Range is missing or has no total. The remaining length is
                // added to the bytes already on disk, so a 4,000-byte response with 1,000 bytes on
                // disk gives 5,000.
                if (contentLength == 0L) {
                    contentLength = Long.parseLong(HttpHelper.b(head, "Content-Length")) + currentPos;
                }
            }
        } catch (Exception e) {
            // ignore
        }

        return contentLength;
    }

    public static class DefaultTrustManager implements X509TrustManager {
        public DefaultTrustManager() {
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }

    /**
     * onError and onSuccess come from IWxCallback. The three methods here add progress as a whole
     * percentage, pause, and cancel, and the downloader reports cancel with rc -1.
     */
    public interface NetRequestBigDownloaderCallback extends IWxCallback {
        void onProgress(NetBigFileDownloader request, int progress);

        void onPaused(NetBigFileDownloader request, int progress);

        void onCancel(NetBigFileDownloader request, int rc);
    }
}
