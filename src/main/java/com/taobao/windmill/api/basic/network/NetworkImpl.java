/*
 * Bridges script-side network calls to native Android work: file upload either through an uploader
 * task or through a hand-built multipart POST on a worker thread, file download through a download
 * request, and a fetch call. Upload and download report through the JSInvokeContext success/failed
 * pair, with error maps holding an "error" code and an "errorMessage". fetch normalises its
 * options into NetworkOptions, then sendRequest rewrites the URL and passes it to an
 * IWMLHttpService looked up in WMLServiceManager. A StreamHttpListener keeps the response headers
 * and, when the request finishes, hands status, bytes and headers to the callback that builds the
 * fetch result map. On API 23 and above, the upload and download paths check storage permission
 * first and fail at once if it is missing.
 */
package com.taobao.windmill.api.basic.network;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;
import com.taobao.windmill.LogUtils;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.api.basic.utils.AppConfigUtils;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.rt.util.WMLEnv;
import com.taobao.windmill.service.IWMLHttpService;
import com.brinoro.export.ITaskListener;
import com.brinoro.export.ITaskResult;
import com.brinoro.export.IUploaderTask;
import com.brinoro.export.TaskError;
import com.brinoro.export.UploaderCreator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetworkImpl {

    /**
     * Keys for the numeric status and its text in fetch result maps; invalidRequest and the fetch
     * callback both write them.
     */
    public static final String STATUS = "status";
    public static final String STATUS_TEXT = "statusText";
    private static final String TAG = "Windmill:NetworkBridge";
    /**
     * Lower-case header name, and extractHeaders compares keys to it exactly, so a "User-Agent"
     * key is passed through as an ordinary header and the default user agent is still added under
     * this key.
     */
    public static final String KEY_USER_AGENT = "user-agent";
    /**
     * Written into the multipart Content-Type header and before every part, so the form fields and
     * file bytes are split on this exact text.
     */
    private static final String BOUNDARY = "----WebKitFormBoundaryT1HoybnYeFOGFlBR";
    /**
     * Used on a lower-cased Content-Type, so "text/html; Charset=GBK" becomes "charset=gbk" and
     * group 1 is "gbk"; a charset name with characters outside a-z, 0-9 and '-' is cut at the
     * first such character.
     */
    static final Pattern CHARSET_PATTERN = Pattern.compile("charset=([a-z0-9-]+)");
    /**
     * Upload and download share code 12 for failure and 13 for missing permission, so the code
     * alone does not show which operation failed.
     */
    public static final int ERROR_CODE_UPLOAD_FILE_NOT_EXIT = 11;
    public static final int ERROR_CODE_UPLOAD_FILE_FAILED = 12;
    public static final int ERROR_CODE_UPLOAD_FILE_NO_PERMISSION = 13;
    public static final int ERROR_CODE_DOWNLOAD_FAILED = 12;
    public static final int ERROR_CODE_DOWNLOAD_NO_PERMISSION = 13;
    /**
     * Request codes passed to requestPermissions; the user's answer arrives through the Activity
     * later, not back into these methods.
     */
    private final static int PERMISSION_READ_EXTERNAL_STORAGE = 1;
    private final static int PERMISSION_WRITE_EXTERNAL_STORAGE = 2;

    /**
     * Copies every header entry except bizType into the meta info, requires a non-empty bizType,
     * checks read permission, then starts an upload whose listener turns the outcome into
     * context.success or context.failed. Keys and values are cast to String, so a non-string
     * header value throws ClassCastException here.
     */
    static void uploadFileByArup(final JSInvokeContext context, final String filePath, JSONObject header) {
        if (header == null) {
            Map<String, Serializable> errorMap = new HashMap<>();
            errorMap.put("error", ERROR_CODE_UPLOAD_FILE_FAILED);
            errorMap.put("errorMessage", "header is null");
            context.failed(errorMap);
            return;
        }

        final Map<String, String> metaInfo = new HashMap<>();
        for (Map.Entry e : header.entrySet()) {
            if (!TextUtils.equals("bizType", (String) e.getKey())) {
                metaInfo.put((String) e.getKey(), (String) e.getValue());
            }
        }

        // bizType is read separately because the loop above leaves it out of the meta info; a
        // missing or empty value ends the call with code 12.
        final String bizType = (String) header.get("bizType");
        if (TextUtils.isEmpty(bizType)) {
            Map<String, Serializable> errorMap = new HashMap<>();
            errorMap.put("error", ERROR_CODE_UPLOAD_FILE_FAILED);
            errorMap.put("errorMessage", "bieType is null");
            context.failed(errorMap);
            return;
        }


        // Without the permission the method requests it and fails immediately; granting it later
        // does not resume this upload, so the script has to call again. The context must be an
        // Activity for these casts.
        if (Build.VERSION.SDK_INT >= 23) {
            if (context.getContext().checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
                ((Activity)context.getContext()).requestPermissions(new String[] {android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSION_READ_EXTERNAL_STORAGE);
                ((Activity)context.getContext()).shouldShowRequestPermissionRationale(
                    android.Manifest.permission.READ_EXTERNAL_STORAGE);
                Map<String, Serializable> errorMap = new HashMap<>();
                errorMap.put("error", ERROR_CODE_UPLOAD_FILE_NO_PERMISSION);
                errorMap.put("errorMessage", "Permission denied");
                context.failed(errorMap);
                return;
            }
        }

        // Every getter returns values captured from the enclosing call, so the task is fixed once
        // built.
        IUploaderTask task = new IUploaderTask() {
            @NonNull
            @Override
            public String getBizType() {
                return bizType;
            }

            @Nullable
            @Override
            public Map<String, String> getMetaInfo() {
                return metaInfo;
            }

            @NonNull
            @Override
            public String getFilePath() {
                return filePath;
            }

            @NonNull
            @Override
            public String getFileType() {
                // Splits the whole path, not only the file name, on dots and returns the last
                // piece: "/sdcard/photo.jpg" gives "jpg", "/data/x.y/file" gives "y/file", and a
                // path with no dot gives "".
                String[] filePaths = filePath.split("\\.");
                if (filePaths.length > 1) {
                    String fileType = filePaths[filePaths.length - 1];
                    return fileType;
                }
                return "";
            }
        };
        // Only onFailure and onSuccess reach the script; start, wait, pause, resume, progress and
        // cancel do nothing.
        ITaskListener listener = new ITaskListener() {
            @Override
            public void onStart(IUploaderTask task) {

            }

            @Override
            public void onWait(IUploaderTask task) {

            }

            @Override
            public void onPause(IUploaderTask task) {

            }

            @Override
            public void onResume(IUploaderTask task) {

            }

            @Override
            public void onProgress(IUploaderTask task, int progress) {

            }

            @Override
            public void onCancel(IUploaderTask task) {

            }

            @Override
            public void onFailure(IUploaderTask task, TaskError taskError) {
                Map<String, Serializable> errorMap = new HashMap<>();
                // The error code is picked by searching the error text: "Permission denied" maps
                // to 13, "!file.exists()" to 11, anything else to 12.
                if (taskError.c.indexOf("Permission denied") > -1) {
                    errorMap.put("error", ERROR_CODE_UPLOAD_FILE_NO_PERMISSION);
                } else if (taskError.c.indexOf("!file.exists()") > -1) {
                    errorMap.put("error", ERROR_CODE_UPLOAD_FILE_NOT_EXIT);
                } else {
                    errorMap.put("error", ERROR_CODE_UPLOAD_FILE_FAILED);
                }
                if (taskError.c != null) {
                    errorMap.put("errorMessage", taskError.c);
                }
                context.failed(errorMap);
            }

            @Override
            public void onSuccess(IUploaderTask task, ITaskResult result) {
                // The result map holds the uploaded file URL as data, the "response_code" entry of
                // the result map as statusCode, and that whole result map as header.
                Map<String, Object> successMap = new HashMap<>();
                successMap.put("data", result.getFileUrl());
                successMap.put("statusCode", result.getResult().get("response_code"));
                successMap.put("header", result.getResult());
                context.success(successMap);
                String successMsg = "uploadFileByArup success, url is " + result.getFileUrl();
            }
        };

        // From here the outcome reaches the caller only through the listener above.
        UploaderCreator.a().uploadAsync(task, listener, null); // start upload
    }

    /*
    * 使用HttpURLConnection做文件上传
     */
    static void uploadFileByHttp(final JSInvokeContext context, final Map<String, Object> formData, final String filePath, final String fileName, final String fileType, final String url, final JSONObject header) {
        // Checks read permission on the calling thread, then builds and sends a
        // multipart/form-data POST on a new thread. The body is form-field parts, one file part,
        // then a closing boundary. An HTTP 200 response is parsed as a JSON object and returned
        // with its headers.
        if (Build.VERSION.SDK_INT >= 23) {
            if (context.getContext().checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
                ((Activity)context.getContext()).requestPermissions(new String[] {android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSION_READ_EXTERNAL_STORAGE);
                ((Activity)context.getContext()).shouldShowRequestPermissionRationale(
                    android.Manifest.permission.READ_EXTERNAL_STORAGE);
                Map<String, Serializable> errorMap = new HashMap<>();
                errorMap.put("error", ERROR_CODE_UPLOAD_FILE_NO_PERMISSION);
                errorMap.put("errorMessage", "Permission denied");
                context.failed(errorMap);
                return;
            }
        }

        // Network I/O runs on its own thread because Android throws NetworkOnMainThreadException
        // for it on the main thread; results are reported from this worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    File file = new File(filePath);
                    StringBuilder sb = new StringBuilder();
                    //添加表单项
                    if (formData != null) {
                        // Each form entry becomes its own part with a blank line before the value;
                        // values go through string concatenation, so a null value is sent as
                        // "null".
                        for (String key : formData.keySet()) {
                            sb.append("--" + BOUNDARY + "\r\n");
                            sb.append("Content-Disposition: form-data; name=\"" + key + "\"\r\n");
                            sb.append("\r\n");
                            sb.append(formData.get(key) + "\r\n");
                        }
                    }
                    //添加第一部分数据，包括表单项数据和文件上传表单的head数据
                    sb.append("--" + BOUNDARY + "\r\n");
                    // The file part header; the file bytes follow it directly on the stream, so it
                    // must end with the blank line added two lines below.
                    sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n");
                    // The subtype is the second dot-separated piece of fileName: "photo.jpg" with
                    // fileType "image" gives "image/jpg", "a.tar.gz" gives "image/tar", and a name
                    // with no dot throws ArrayIndexOutOfBoundsException, reported by the generic
                    // catch.
                    sb.append("Content-Type: " + fileType + "/"  + fileName.split("\\.")[1] + "\r\n");
                    sb.append("\r\n");
                    // Both parts are encoded to UTF-8 bytes before measuring, so their lengths are
                    // byte counts and match what is written for Content-Length.
                    byte[] part1 = sb.toString().getBytes("UTF-8");
                    byte[] part2 = ( "\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
                    URL realUrl = new URL(url);
                    conn = (HttpURLConnection)realUrl.openConnection();

                    // The configured upload timeout sets both connect and read timeouts only when
                    // it is positive; otherwise the connection keeps its defaults.
                    int networkTimeout =  AppConfigUtils.getNetworkTimeout(AppConfigUtils.NetworkTimeout.UPLOAD,context.getContext());
                    if (networkTimeout > 0) {
                        conn.setConnectTimeout(networkTimeout);
                        conn.setReadTimeout(networkTimeout);
                    }
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                    // Content-Length is the exact byte total, e.g. part1 of 200 bytes, a
                    // 10,000-byte file and a 44-byte part2 give 10244.
                    long total = part1.length + file.length() + part2.length;
                    conn.setRequestProperty("Content-Length", String.valueOf(total));

                    // Caller headers are set after the defaults and can replace Content-Type or
                    // Content-Length; each value is cast to String.
                    if(header != null) {
                        for (Map.Entry<String, Object> e  : header.entrySet()) {
                            conn.setRequestProperty(e.getKey(), (String)e.getValue());
                        }
                    }
                    //如果是POST请求并且需要发送数据,则需要添加这一句出来 表示conn中的数据是将要被发送到服务器的,默认false
                    conn.setDoOutput(true);

                    //获取一个输出流，向conn中写数据
                    OutputStream os = conn.getOutputStream();
                    // Opening the file after the output stream means a missing file raises
                    // FileNotFoundException here, which maps to code 11 below.
                    InputStream is = new FileInputStream(file);
                    // Write order must match the length computed above: part1, the file in 1 KB
                    // chunks, then the closing boundary part2.
                    os.write(part1);
                    byte[] buff = new byte[1024];
                    int count = 0;
                    while ((count = is.read(buff)) != -1) {
                        os.write(buff, 0, count);
                    }
                    os.write(part2);
                    is.close();
                    os.flush();
                    os.close();


                    // Only exactly 200 counts as success; any other status, other 2xx included,
                    // goes to the failure branch with the status code and message.
                    if(conn.getResponseCode() == 200) {
                        InputStream in = conn.getInputStream();//响应流
                        int ch;
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        while((ch=in.read())!=-1){
                            bytes.write(ch);
                        }
                        Map<String, Object> map = new HashMap<>();
                        // The body must be a JSON object; other text makes parseObject throw, and
                        // the generic catch reports code 12 instead of success.
                        JSONObject jsonObject = JSON.parseObject(bytes.toString("UTF-8").trim());
                        map.put("statusCode", conn.getResponseCode());
                        map.put("data", jsonObject);

                        Map<String, List<String>> values = conn.getHeaderFields();
                        Map<String, Object> header = new HashMap<String, Object>();

                        // Entries with a null key are skipped because HttpURLConnection reports
                        // the status line under a null key.
                        for(Map.Entry<String, List<String>> value:values.entrySet()){
                            if(value.getKey() != null) {
                                header.put(value.getKey(), value.getValue());
                            }
                        }
                        map.put("header", header);
                        context.success(map);
                    } else {
                        Map<String, Serializable> errorMap = new HashMap<>();
                        errorMap.put("statusCode", conn.getResponseCode());
                        errorMap.put("error", ERROR_CODE_UPLOAD_FILE_FAILED);
                        errorMap.put("errorMessage", "response error: " + conn.getResponseCode() + ", " + conn.getResponseMessage());
                        context.failed(errorMap);

                        String errorMsg = "UploadFileByHttp errorMessage: " + conn.getResponseCode() + ", " + conn.getResponseMessage();
                    }
                } catch (FileNotFoundException e1) {
                    // This catch must stay before the IOException one, since FileNotFoundException
                    // is a subclass and would otherwise be reported as a plain upload failure.
                    Map<String, Serializable> errorMap = new HashMap<>();
                    errorMap.put("error", ERROR_CODE_UPLOAD_FILE_NOT_EXIT);
                    errorMap.put("errorMessage", "File not exist");
                    context.failed(errorMap);
                    e1.printStackTrace();
                    String errorMsg = "Catch FileNotFoundException: " + LogUtils.getStackTrace(e1);
                } catch (IOException e1) {
                    Map<String, Serializable> errorMap = new HashMap<>();
                    errorMap.put("error", ERROR_CODE_UPLOAD_FILE_FAILED);
                    errorMap.put("errorMessage", "File upload failed");
                    context.failed(errorMap);
                    e1.printStackTrace();
                    String errorMsg = "Catch IOException: " + LogUtils.getStackTrace(e1);
                } catch (Exception e) {
                    Map<String, Serializable> errorMap = new HashMap<>();
                    errorMap.put("error", ERROR_CODE_UPLOAD_FILE_FAILED);
                    errorMap.put("errorMessage", "File upload failed");
                    context.failed(errorMap);
                    e.printStackTrace();
                    String errorMsg = "Catch Exception: " + LogUtils.getStackTrace(e);
                } finally {
                    // The connection is released whether the request succeeded, failed or threw.
                    if (conn != null) {
                        conn.disconnect();
                        conn = null;
                    }
                }
            }
        }).start();
    }

    /**
     * Checks write permission, then queues a download into a per-app folder under the external
     * cache directory. The listener reports the saved path as "apFilePath" on finish, or code 12
     * with the downloader's message on error.
     */
    static void downloadFile(final JSInvokeContext context, String url) {
        File downloadPath = WMLEnv.getApplicationContext().getExternalCacheDir();
        // The target folder is <external cache>/windmill/<appId>, with appId taken from the call's
        // environment info.
        String cacheDirPath = downloadPath.getAbsolutePath() + File.separator + "windmill" + File.separator + context.mEnvInfo.get("appId");
        if (Build.VERSION.SDK_INT >= 23) {
            if (context.getContext().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ((Activity)context.getContext()).requestPermissions(new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_WRITE_EXTERNAL_STORAGE);
                ((Activity)context.getContext()).shouldShowRequestPermissionRationale(
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                Map<String, Serializable> errorMap = new HashMap<>();
                errorMap.put("error", ERROR_CODE_DOWNLOAD_NO_PERMISSION);
                errorMap.put("errorMessage", "Permission denied");
                context.failed(errorMap);
                return;
            }
        }

        // Only onDownloadError and onDownloadFinish report to the script; progress, state change,
        // network limit and overall finish do nothing.
        DownloadListener downloadListener = new DownloadListener() {
            @Override
            public void onDownloadError(String downloadUrl, int errorCode, String msg) {
                String errorMsg = "onDownloadError: , errorCode: " + errorCode + ",msg: " + msg;

                Map<String, Serializable> errorMap = new HashMap<>();
                errorMap.put("error", ERROR_CODE_DOWNLOAD_FAILED);
                errorMap.put("errorMessage", msg);
                context.failed(errorMap);
            }

            @Override
            public void onDownloadFinish(String downloadUrl, String filePath) {
                String successMsg = "onDownloadFinish filePath: " + filePath;

                Map<String, Serializable> successMap = new HashMap<>();
                successMap.put("apFilePath", filePath);
                context.success(successMap);
            }

            @Override
            public void onFinish(boolean allSucceeded) {
            }

            @Override
            public void onDownloadProgress(int progress) {
                String msg = "onDownloadProgress: " + progress;
            }

            @Override
            public void onDownloadStateChange(String downloadUrl, boolean isDownloading) {
            }

            @Override
            public void onNetworkLimit(int netType, Param param, DownloadListener.NetworkLimitCallback callback) {
            }
        };

        //创建下载请求
        DownloadRequest request = new DownloadRequest();

        //设置保存目录
        request.b.g = cacheDirPath;

        request.b.a = "windmill";
        Item item = new Item();
        item.a = url;
        String array[] = url.split("/");
        item.d = array[array.length - 1];

        request.a.add(item);
        Downloader.a().a(request, downloadListener);
    }

    /**
     * typedef {
     *  method: String,
     *  url: String,
     *  headers: Object,
     *  body: Object/string
     *  type: String,
     *  timeout: Number
     * } FetchOption
     *
     * @param fetchOption
     * @param listener
     */
    public static void fetch(JSInvokeContext context, @Nullable JSONObject fetchOption,
                             FetchResultListener listener, String pageUrl) {
        // Any exception while reading the options or building the request reports
        // ERR_INVALID_REQUEST through the listener rather than reaching the caller.
        try {
            if (fetchOption == null || fetchOption.getString("url") == null) {
                invalidRequest(listener);
                return;
            }
            final String method = fetchOption.getString("method");
            final String url = fetchOption.getString("url");
            final JSONObject header = fetchOption.getJSONObject("headers");
            String body = fetchOption.getString("body");
            // The body is rewritten only when the "Content-Type" key, spelled exactly so, equals
            // this value; the body must then be JSON text, e.g. {"a":"1 2","b":"x"} becomes
            // "a=1+2&b=x".
            if (header != null && TextUtils.equals("application/x-www-form-urlencoded", header.getString("Content-Type"))) {
                body = json2StringForUrlencoded(JSON.parseObject(body));
            }
            final String type = fetchOption.getString("type");
            // getIntValue yields 0 when timeout is absent; a positive configured request timeout
            // replaces the caller's value either way.
            int timeout = fetchOption.getIntValue("timeout");
            if (AppConfigUtils.getNetworkTimeout(AppConfigUtils.NetworkTimeout.REQUEST,context.getContext()) > 0) {
                timeout = AppConfigUtils.getNetworkTimeout(AppConfigUtils.NetworkTimeout.REQUEST,context.getContext());
            }

            // The method is upper-cased and anything outside the six listed verbs, null included,
            // becomes GET: "post" gives POST, "OPTIONS" gives GET.
            final String realMethod = method != null ? method.toUpperCase() : method;
            NetworkOptions.Builder optionsBuilder = new NetworkOptions.Builder()
                    .setMethod(!("GET".equals(realMethod) || "POST".equals(realMethod)
                            || "PUT".equals(realMethod) || "DELETE".equals(realMethod)
                            || "HEAD".equals(realMethod) || "PATCH".equals(realMethod))
                            ? "GET" : realMethod)
                    .setUrl(url)
                    .setBody(body)
                    .setType(type)
                    .setTimeout(timeout);

            extractHeaders(header, optionsBuilder);
            final NetworkOptions options = optionsBuilder.createOptions();
            sendRequest(options, new ResponseCallback() {
                @Override
                public void onResponse(String status, byte[] data,
                                       Map<String, String> headers) {
                    if (listener != null) {
                        Map<String, Object> response = new HashMap<>();
                        // Status "-1" marks a failed connection; this branch sets no "ok" key and
                        // no data.
                        if ("-1".equals(status)) {
                            response.put(STATUS, -1);
                            response.put(STATUS_TEXT, "ERR_CONNECT_FAILED");
                        } else {
                            // Any other status must be numeric text, otherwise parseInt throws
                            // inside this callback.
                            int intStatus = Integer.parseInt(status);
                            response.put(STATUS, intStatus);
                            // ok is true for 200 through 299, so 204 counts as ok and 304 does
                            // not.
                            response.put("ok", intStatus >= 200 && intStatus <= 299);
                            if (data == null) {
                                response.put("data", null);
                            } else {
                                // Bytes are decoded with the charset named in the response
                                // Content-Type, falling back to UTF-8.
                                String receiveDataStr = readAsString(data,
                                        headers != null ? getHeader(headers, "Content-Type") : "");
                                try {
                                    Object parsedData = parseData(receiveDataStr, options.getType());
                                    response.put("data", parsedData);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A parse failure keeps the status but sets ok to false and
                                    // data to a fixed error string.
                                    response.put("ok", false);
                                    response.put("data", "{'err':'Data parse failed!'}");
                                }
                            }
                            response.put(STATUS_TEXT, Status.getStatusText(status));
                        }
                        response.put("headers", headers);
                        listener.onFetchResult(response);
                    }
                }
            }, pageUrl);
        } catch (Exception e) {
            invalidRequest(listener);
        }
    }
    /**
     * Shared failure result for missing url or any exception in fetch; a null listener makes it a
     * no-op.
     */
    private static void invalidRequest(FetchResultListener listener) {
        if (listener != null) {
            Map<String, Serializable> response = new HashMap<>();
            response.put("ok", false);
            response.put(STATUS, -1);
            response.put(STATUS_TEXT, "ERR_INVALID_REQUEST");
            listener.onFetchResult(response);
        }
    }
    /**
     * Tries the exact name, then its lower-case form, so "Content-Type" also finds "content-type";
     * a stored key such as "CONTENT-TYPE" is not found.
     */
    private static String getHeader(Map<String, String> headers, String name) {
        if (headers == null || name == null) return null;
        if (headers.containsKey(name)) {
            return headers.get(name);
        } else {
            return headers.get(name.toLowerCase()); // Content-Type -> content-type
        }
    }
    /**
     * Copies every header except user-agent into the builder, then adds user-agent last: the
     * caller's value if given, else the environment default.
     */
    private static void extractHeaders(JSONObject header,
                                       NetworkOptions.Builder optionsBuilder) {
        String defaultUserAgent = WMLEnv.sUserAgent;
        if (header != null) {
            Iterator<String> iterator = header.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.equals(KEY_USER_AGENT)) {
                    defaultUserAgent = header.getString(key);
                } else {
                    optionsBuilder.putHeader(key, header.getString(key));
                }
            }
        }
        optionsBuilder.putHeader(KEY_USER_AGENT, defaultUserAgent);
    }
    /**
     * Joins entries as key=value pairs separated by '&'; values are URL-encoded as UTF-8 but keys
     * are not. The counter i leaves the '&' off the last pair. Any exception, such as a null json
     * or a null value, stops the loop and returns the text built so far.
     */
    private static String json2StringForUrlencoded(JSONObject json) {
        String result = "";
        try {
            Set<Map.Entry<String, Object>> entry = json.entrySet();
            Iterator<Map.Entry<String, Object> > it = entry.iterator();
            Map.Entry<String, Object> mp;
            int i = 0;
            while (it.hasNext())
            {
                String key;
                String value;
                mp = it.next();
                key = mp.getKey();
                value = mp.getValue().toString();
                if (i >= json.size() - 1)
                    result = result + key + '=' + URLEncoder.encode(value, "UTF-8");
                else
                    result = result + key + '=' + URLEncoder.encode(value, "UTF-8") + '&';
                i++;

            }
        } catch(Exception e) {

        }
        return result;
    }

    /**
     * json parses the whole text; jsonp parses only the part inside the outer parentheses; any
     * other type returns the text unchanged.
     */
    private static Object parseData(String data, NetworkOptions.Type type) throws JSONException{
        if (type == NetworkOptions.Type.json) {
            return JSON.parse(data);
        } else if (type == NetworkOptions.Type.jsonp) {
            // mods_cb();
            if (data == null || data.isEmpty()) {
                return new JSONObject();
            } else {
                // For "cb({\"a\":1})" start is 3 and end is 10, so the parsed text is {"a":1};
                // start is 0 when there is no "(".
                int start = data.indexOf("(") + 1;
                int end = data.lastIndexOf(")");
                // No "(", no ")" after it, or nothing between them yields an empty JSON object
                // instead of a parse error.
                if (start == 0 || start >= end || end <= 0) {
                    return new JSONObject();
                } else {
                    data = data.substring(start, end);
                    return JSON.parse(data);
                }
            }
        }
        return data;
    }

    /**
     * Charset names come from CHARSET_PATTERN; an unsupported name falls back to the platform
     * default charset rather than failing.
     */
    private static String readAsString(byte[] data, String contentType) {
        String charset = null;
        if (contentType != null) {
            Matcher matcher = CHARSET_PATTERN.matcher(contentType.toLowerCase());
            charset = matcher.find() ? matcher.group(1) : null;
        }
        charset = charset != null ? charset : "utf-8";
        try {
            return new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return new String(data);
        }
    }
    /**
     * Rewrites the URL relative to the page through URIUtil, then flattens method, body, headers
     * and timeout into one map. Headers are added after method and body and so can overwrite them,
     * while timeout is written last. Without an IWMLHttpService nothing is sent and the callback
     * never runs.
     */
    private static void sendRequest(NetworkOptions networkOptions,
                                    ResponseCallback callback, String pageUrl) {
        Uri currentUri = Uri.parse(networkOptions.getUrl());
        currentUri = URIUtil.rewrite(pageUrl, URIUtil.REQUEST, currentUri);
        String url = currentUri.toString();
        IWMLHttpService httpService = WMLServiceManager.getService(IWMLHttpService.class);
        if (httpService != null) {
            Map<String,String> map=new HashMap<>();
            map.put("method",networkOptions.getMethod());
            map.put("body", networkOptions.getBody());
            map.putAll(networkOptions.getHeaders());
            map.put("timeout",String.valueOf(networkOptions.getTimeout()));
            httpService.sendRequest(url,map,new StreamHttpListener(callback));
        }
    }


    /**
     * Receives the final status text, raw body bytes and the single-valued response headers.
     */
    private interface ResponseCallback {
        void onResponse(String status, byte[] data, Map<String, String> headers);
    }

    /**
     * Adapts the HTTP service's listener to ResponseCallback. Headers arrive first and are stored,
     * then onHttpFinish passes them on with the status and bytes. mResponse collects readyState,
     * status and length but is never handed to the callback.
     */
    private static class StreamHttpListener implements IWMLHttpService.OnHttpListener {
        private Map<String, Object> mResponse = new HashMap<>();
        private ResponseCallback mCallback;
        private Map<String, String> mRespHeaders;

        private StreamHttpListener(ResponseCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onHttpStart() {
        }

        @Override
        public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {
            mResponse.put("readyState", 2);
            mResponse.put(STATUS, statusCode);
            Map<String, String> map = new HashMap<>();
            if (headers != null) {
                Set<Map.Entry<String, List<String>>> entrySet = headers.entrySet();
                for (Map.Entry<String, List<String>> entry : entrySet) {
                    // Only the first value of each header is kept, and the status line's null key
                    // is stored as "_".
                    if (entry.getValue().size() > 0) {
                        map.put(entry.getKey() == null ? "_" : entry.getKey(), entry.getValue().get(0));
                    }
                }
            }
            mResponse.put("headers", map);
            mRespHeaders = map;
        }

        @Override
        public void onHttpResponseProgress(int loaded) {
            mResponse.put("length", loaded);
        }

        /**
         * mRespHeaders is still null if onHeadersReceived never ran, and fetch then returns null
         * headers.
         */
        @Override
        public void onHttpFinish(String status, byte[] data) {
            if (mCallback != null) {
                mCallback.onResponse(status, data, mRespHeaders);
            }
            if (WMLEnv.isDebug() && data != null) {
                new String(data);
            }
        }
    }

    /**
     * Receives the fetch result map, either the full response or the invalid-request map.
     */
    interface FetchResultListener {
        void onFetchResult(Object result);
    }
}
