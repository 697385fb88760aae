/*
 * Fetches a text resource over HTTP and returns its body as one string. It returns null if
 * opening, reading or closing the connection's stream fails.
 */
package com.alibaba.triver.triver_render.render;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader {

    /**
     * download text file
     */
    public static String download(String urlStr) {
        StringBuffer sb = new StringBuffer();
        String line = null;
        BufferedReader buffer = null;
        HttpURLConnection urlConn = null;
        boolean success = true;
        try {
            URL url = new URL(urlStr);
            urlConn = (HttpURLConnection) url.openConnection();
            // Both the connect step and each read wait at most 5000 ms before failing with an
            // IOException.
            urlConn.setConnectTimeout(5000);
            urlConn.setReadTimeout(5000);
            buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
            while ((line = buffer.readLine()) != null) {
                // readLine strips line endings and a newline is re-added to each line, so a body
                // of a\r\nb comes back as a\nb\n.
                sb.append(line).append('\n');
            }

        } catch (IOException e) {
            RVLogger.w(android.util.Log.getStackTraceString(e));
            success = false;
        } finally {

            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {
                    RVLogger.w(android.util.Log.getStackTraceString(e));
                    // A failed close also yields null, even when the whole body was read.
                    success = false;
                }
            }
            if (urlConn != null) {
                try {
                    urlConn.disconnect();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        // The collected text is logged before the success check, so partial bodies are logged too.
        RVLogger.e("TAG","下载txt文件");
        RVLogger.e("TAG",sb.toString());
        // Any failure returns null rather than the partial text.
        if (!success) {
            return null;
        }
        return sb.toString();
    }
}
