/*
 * Reads the whole response body into a byte array, with 10-second connect and read timeouts. Any
 * IOException, a timeout included, returns null instead of throwing.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IFetcher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the engine's layouts and scripts over http(s); null when the answer is not 200.
 */
public class TBDownloader implements IFetcher {
    @Override
    public byte[] fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Copies in chunks of up to 8 KB until read returns -1 at the end of the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on every path, including the early return of null for a status other than 200,
            // so the connection is always released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
