/*
 * Sends GET or POST requests through HttpURLConnection and reports each outcome to an
 * OnHttpListener. sendRequest first calls init, which on this instance's first request installs a
 * process-wide CookieHandler backed by the WebView cookie store. It then takes the control keys
 * "method", "timeout" and "body" out of the caller's params map and sends the remaining entries as
 * request headers. A 2xx response is delivered as raw bytes with the status code as text. Any
 * other status delivers the error body text, and a caught exception delivers its message. The
 * inner proxy passes Set-Cookie headers to android.webkit.CookieManager and reads the Cookie
 * header back from it.
 */
package com.taobao.windmill.service;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.taobao.windmill.bundle.AliWML;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.CookieHandler;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends plain HTTP requests through HttpURLConnection, sharing cookies with the WebView cookie store.
 */
public class WMLHttpServiceImpl implements IWMLHttpService {

    private static final String TAG = "windmill";

    /**
     * Per-instance flag that keeps the cookie setup in init from repeating on later requests made
     * through this object.
     */
    private boolean isInit;

    /**
     * Enables WebView cookies and sets the JVM-wide default CookieHandler, so HttpURLConnection
     * requests store and send cookies through the WebView cookie store instead of a private
     * in-memory one.
     */
    private void init() {
        if(!this.isInit) {
            CookieSyncManager.createInstance(AliWML.getInstance().getApplicationContext());
            android.webkit.CookieManager.getInstance().setAcceptCookie(true);
            // The proxy gets a null store because its get and put go straight to the WebView
            // cookie manager and never touch a java.net store.
            CookieHandler.setDefault(new WebkitCookieManagerProxy(null, CookiePolicy.ACCEPT_ALL));
            this.isInit = true;
        }
    }

    /**
     * Builds the GET connection but does not connect; the request goes out when sendRequest reads
     * the response code. The header map is mutated: a positive "timeout" entry is removed and used
     * as both connect and read timeout in milliseconds, so "3000" gives 3 s. Otherwise the timeout
     * is 15000 ms.
     */
    private HttpURLConnection openConnectionGet(String url, Map<String, String> header) throws IOException {
        URL parsedUrl = new URL(url);
        HttpURLConnection connection = createConnection(parsedUrl);

        //默认timeout 15秒
        int timeoutMs = 1000 * 15;
        // A value of "0" or a negative number keeps the default and stays in the map, so it is
        // then sent as an ordinary header.
        if(header.containsKey("timeout") && !TextUtils.isEmpty(header.get("timeout")) && Integer.parseInt(header.get("timeout"))>0){
            timeoutMs = Integer.parseInt(header.remove("timeout"));
        }
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        connection.setUseCaches(false);
        connection.setDoInput(true);

        // remaining entries are sent as request headers
        if (header != null) {
            // addRequestProperty appends rather than replaces, so these values are added alongside
            // any header the connection already carries.
            for (String key: header.keySet()) {
                connection.addRequestProperty(key, header.get(key));
            }
        }
        connection.setRequestMethod("GET");
        return connection;
    }

    /**
     * Unlike the GET path, this opens the connection with url.openConnection directly, so
     * overriding createConnection does not affect POST requests.
     */
    private HttpURLConnection openConnectionPost(String url, Map<String, String> header) throws IOException {
        URL parsedUrl = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) parsedUrl.openConnection();

        //默认timeout 15秒
        int timeoutMs = 1000 * 15;
        if (header.containsKey("timeout") && !TextUtils.isEmpty(header.get("timeout")) && Integer.parseInt(header.get("timeout")) > 0) {
            timeoutMs = Integer.parseInt(header.remove("timeout"));
        }
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        // The "body" entry is removed before the loop so it is not also sent as a header; getBytes
        // uses the platform default charset.
        byte[] postBody = null;
        // headers are only applied when a body is present
        if (header != null && header.containsKey("body")) {
            postBody = header.remove("body").getBytes();
            for (String key : header.keySet()) {
                connection.addRequestProperty(key, header.get(key));
            }
            // Headers must all be added before getOutputStream, because opening the output stream
            // connects and sends the request headers.
            connection.getOutputStream().write(postBody);
            connection.getOutputStream().flush();
        }

        return connection;
    }

    /**
     * Decodes the whole stream as text with InputStreamReader's default charset, in 2048-char
     * chunks, then closes it. A null stream, as getErrorStream returns when there is no error
     * body, gives null.
     */
    private String readInputStream(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        char[] buffer = new char[2048];
        for (int l; (l = reader.read(buffer)) != -1;) {
            out.append(buffer, 0, l);
        }
        reader.close();
        return out.toString();
    }

    /**
     * Copies every byte into memory in 2048-byte chunks and returns them; a null stream gives
     * null.
     */
    private byte[] readInputStreamAsBytes(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buf = new byte[2048];
        int count = 0;
        while ((count = inputStream.read(buf, 0, buf.length)) != -1) {
            byteArrayOutputStream.write(buf, 0, count);
        }
        byteArrayOutputStream.flush();
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Subclasses can override this hook to supply a different connection for GET requests.
     */
    protected HttpURLConnection createConnection(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }


    /**
     * Mutates params: only the exact string "POST" selects POST, and a missing or different
     * "method" falls back to GET. The listener may be null, and then results are dropped.
     */
    @Override
    public void sendRequest(String apiUrl, Map<String, String> params, final OnHttpListener httpListener) {
        try {
            init();
            String method = params.remove("method");
            HttpURLConnection connection = null;

            if (TextUtils.equals(method, "POST")) {
                connection = openConnectionPost(apiUrl, params);
            } else {
                connection = openConnectionGet(apiUrl, params);
            }

            // For GET this call performs the request; a network failure throws IOException, which
            // is handled below.
            int responseCode = connection.getResponseCode();
            // Success covers 200 through 299. A 204, for example, calls onHttpFinish("204", bytes)
            // with the possibly empty body.
            if (responseCode >= 200 && responseCode <= 299) {
                byte[] responseData = readInputStreamAsBytes(connection.getInputStream());
                if (httpListener != null) {
                    httpListener.onHttpFinish(String.valueOf(responseCode), responseData);
                }
            } else {
                if (httpListener != null) {
                    // For a non-2xx status the first argument is the error body text, or null when
                    // there is none, and the data is null.
                    String responseData = readInputStream(connection.getErrorStream());
                    httpListener.onHttpFinish(responseData, null);
                }
            }
        } catch (IllegalArgumentException | IOException e) {
            e.printStackTrace();
            if (httpListener != null) {
                httpListener.onHttpFinish(e.getMessage(), null);
            }
        }
    }

    /**
     * java.net CookieManager subclass that keeps no cookies itself, so that HttpURLConnection and
     * WebViews share one cookie jar.
     */
    public class WebkitCookieManagerProxy extends java.net.CookieManager {

        private android.webkit.CookieManager webkitCookieManager = CookieManager.getInstance();

        WebkitCookieManagerProxy(CookieStore store, java.net.CookiePolicy cookiePolicy) {
            super(store, cookiePolicy);
        }

        @Override
        public void put(URI uri, Map<String, List<String>> stringListMap) throws IOException {
            if (uri == null || stringListMap == null) {
                return;
            }

            String url = uri.toString();
            for (String key : stringListMap.keySet()) {
                if (key == null) {
                    continue;
                }
                if (key.equalsIgnoreCase("Set-Cookie2") || key.equalsIgnoreCase("Set-Cookie")) {
                    for (String cookieValue : stringListMap.get(key)) {
                        webkitCookieManager.setCookie(url, cookieValue);
                    }
                }
            }
        }

        @Override
        public Map<String, List<String>> get(URI uri, Map<String, List<String>> stringListMap) throws IOException {
            if (uri == null || stringListMap == null) {
                throw new IllegalArgumentException("Argument is null");
            }
            String url = uri.toString();
            Map<String, List<String>> cookieMap = new HashMap<String, List<String>>();
            String cookie = webkitCookieManager.getCookie(url);
            if (cookie != null) {
                cookieMap.put("Cookie", Arrays.asList(cookie));
            }
            return cookieMap;
        }

        @Override
        public CookieStore getCookieStore() {
            return new CookieStore() {
                @Override
                public void add(URI uri, HttpCookie cookie) {

                }

                @Override
                public List<HttpCookie> get(URI uri) {
                    return new ArrayList<HttpCookie>();
                }

                @Override
                public List<HttpCookie> getCookies() {
                    return new ArrayList<>();
                }

                @Override
                public List<URI> getURIs() {
                    return new ArrayList<>();
                }

                @Override
                public boolean remove(URI uri, HttpCookie cookie) {
                    return false;
                }

                @Override
                public boolean removeAll() {
                    return false;
                }
            };
        }
    }

}
