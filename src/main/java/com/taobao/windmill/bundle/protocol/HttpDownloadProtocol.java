/*
 * Downloads a URL's body as bytes and blocks the calling thread until it is done. When WML has an
 * IWMLHttpService registered, the request goes through it and a CountDownLatch waits for its
 * finish callback. Otherwise a plain HttpURLConnection GET runs inline and counts the latch down
 * itself. Both paths fill a shared CommonResponse, and only its data field is returned, so errors
 * and timeouts show up as null.
 */
package com.taobao.windmill.bundle.protocol;

import android.text.TextUtils;

import com.taobao.windmill.bundle.WML;
import com.taobao.windmill.service.IWMLAppService;
import com.taobao.windmill.service.IWMLHttpService;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class HttpDownloadProtocol {

    /**
     * Sets timeouts of 15 s to connect and 10 s per read, with caching off. The connection comes
     * from createConnection, so overriding that method changes what is configured here.
     */
    private HttpURLConnection openConnection(String url) throws IOException {
        URL realurl = new URL(url);
        HttpURLConnection con = this.createConnection(realurl);
        con.setConnectTimeout(15000);
        con.setReadTimeout(10000);
        con.setUseCaches(false);
        con.setDoInput(true);
        con.setRequestMethod("GET");
        return con;
    }

    /**
     * 流读取
     */
    private String readInputStream(InputStream inputStream) throws IOException {
        // A null stream, which getErrorStream can return, gives null. The reader uses the platform
        // default charset and is closed after the copy.
        if (inputStream == null) {
            return null;
        }
        StringBuilder resultStringBuilder = new StringBuilder();
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        char[] buffer = new char[2048];
        int count;
        while ((count = br.read(buffer)) != -1) {
            resultStringBuilder.append(buffer, 0, count);
        }
        br.close();
        return resultStringBuilder.toString();
    }

    /**
     * 流读取
     */
    private byte[] readInputStreamAsBytes(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return null;
        }
        final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        final byte[] buffer = new byte[2048];
        // Each read fills the 2048-byte buffer from offset 0, and only the bytes actually read are
        // copied. A 5000-byte body therefore arrives in chunks such as 2048, 2048 and 904.
        final int bytesRead = 0;
        int readLength = 0;
        while ((readLength = inputStream.read(buffer, bytesRead, buffer.length)) != -1) {
            byteStream.write(buffer, 0, readLength);
        }
        byteStream.flush();

        return byteStream.toByteArray();

    }

    protected HttpURLConnection createConnection(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }


    public byte[] request(String url) {
        // Passing -1 selects the default 15-second wait in the two-argument form.
        return request(url, -1);
    }

    public byte[] request(String url, int timeout) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The latch starts at one and is counted down once, either by the service callback or
        // after the inline connection finishes. That count-down releases the wait below.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final IWMLAppService.CommonResponse response = new IWMLAppService.CommonResponse<>();
        IWMLHttpService httpService = WML.getInstance().getService(IWMLHttpService.class);
        if (httpService != null) {
            IWMLHttpService.OnHttpListener httpListener = new IWMLHttpService.OnHttpListener() {
                @Override
                public void onHttpStart() {

                }

                /**
                 * Callback when server http header came back.
                 */
                @Override
                public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {

                }

                /**
                 * Callback handle http callback data.
                 */
                @Override
                public void onHttpFinish(String statusCode, byte[] data) {
                    // Only a status string of exactly "200" with a non-empty body stores data.
                    // Other results still count the latch down, so the waiting thread returns at
                    // once with null.
                    if (TextUtils.equals(statusCode, "200") && data != null && data.length > 0) {
                        response.data = data;
                    }
                    countDownLatch.countDown();
                }

                /**
                 * Callback various http process code.
                 */
                @Override
                public void onHttpResponseProgress(int progress) {

                }
            };
            // No headers are sent. If the finish callback never arrives, the wait below ends after
            // the timeout and null is returned.
            httpService.sendRequest(url, new HashMap<String, String>(), httpListener);
        } else {
            HttpURLConnection conn = null;
            try {
                conn = openConnection(url);
                conn.getHeaderFields();
                int status = conn.getResponseCode();
                // Any 2xx status reads the body as bytes. Other statuses read the error stream as
                // text into errorMsg and leave data null.
                if (status >= 200 && status <= 299) {
                    InputStream inputStream = conn.getInputStream();
                    response.data = readInputStreamAsBytes(inputStream);
                } else {
                    InputStream errorStream = conn.getErrorStream();
                    response.errorMsg = readInputStream(errorStream);
                }
            } catch (IllegalArgumentException | IOException e) {
                // A malformed URL or an I/O failure records errorCode -1 and the message. Only
                // data is returned, so the caller sees null.
                e.printStackTrace();
                response.errorCode = "-1";
                response.errorMsg = e.getMessage();
            }

            countDownLatch.countDown();
        }
        try {
            // The timeout is in seconds: request(url, 3) waits at most three seconds for the
            // service callback, while -1 waits 15. An interrupt ends the wait early, and whatever
            // data is already set is returned.
            if (timeout < 0) {
                countDownLatch.await(15, TimeUnit.SECONDS);
            } else {
                countDownLatch.await(timeout, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
        }
        // The cast is needed because response was declared with the raw CommonResponse type.
        return (byte[]) response.data;
    }

}
