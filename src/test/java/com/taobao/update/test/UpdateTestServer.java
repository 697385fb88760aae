/*
 * Lets tests register response bodies by URL prefix and answers the JVM's http and https
 * connections from them. It also builds in-memory zip archives to use as such bodies. Each
 * connection looks up its body again at connect, response-code and read time, so a body registered
 * before any of these calls is found.
 */
package com.taobao.update.test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Answers the fixed addresses of the update test tools inside the test JVM (by url prefix), so no
 * test reaches a network host; any other http(s) address is an unknown host.
 */
public final class UpdateTestServer {

    private static final Map<String, byte[]> BODIES = new ConcurrentHashMap<>();
    private static boolean installed;

    public static synchronized void serve(String urlPrefix, byte[] body) {
        if (!installed) {
            // The JVM accepts a stream handler factory only once, so the installed flag keeps
            // later calls from setting it again. Other protocols get null and keep their default
            // handlers.
            URL.setURLStreamHandlerFactory(protocol -> protocol.startsWith("http") ? new Handler() : null);
            installed = true;
        }
        // A null prefix only installs the handler. Registering the same prefix again replaces its
        // earlier body.
        if (urlPrefix != null) {
            BODIES.put(urlPrefix, body);
        }
    }

    /**
     * Writes each map entry as its own zip entry; the archive is complete only after the stream is
     * closed, so the bytes are taken after the try block.
     */
    public static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                out.putNextEntry(new ZipEntry(entry.getKey()));
                out.write(entry.getValue());
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static final class Handler extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) {
            return new HttpURLConnection(url) {
                private InputStream in;

                // Returns the body of the first recorded prefix that the full URL starts with, in
                // the map's iteration order. If none matches, it throws UnknownHostException with
                // the URL's host.
                private byte[] body() throws IOException {
                    for (Map.Entry<String, byte[]> entry : BODIES.entrySet()) {
                        if (url.toString().startsWith(entry.getKey())) {
                            return entry.getValue();
                        }
                    }
                    throw new UnknownHostException(url.getHost());
                }

                @Override
                public void connect() throws IOException {
                    body();
                    connected = true;
                }

                @Override
                public int getResponseCode() throws IOException {
                    // Looking up the body here makes an unregistered address fail instead of
                    // reporting 200.
                    body();
                    return HTTP_OK;
                }

                @Override
                public int getContentLength() {
                    // A length of -1 means the size is unknown, so readers read until the stream
                    // ends.
                    return -1;
                }

                @Override
                public synchronized InputStream getInputStream() throws IOException {
                    // The stream is created once per connection, so repeated calls go on reading
                    // the same bytes.
                    if (in == null) {
                        in = new ByteArrayInputStream(body());
                    }
                    return in;
                }

                @Override
                public void disconnect() {
                }

                @Override
                public boolean usingProxy() {
                    return false;
                }
            };
        }
    }
}
