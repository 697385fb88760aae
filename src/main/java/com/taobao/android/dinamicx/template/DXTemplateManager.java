/*
 * Resolves, loads and downloads templates. fetch merges the version numbers found in the
 * downloaded directory and in assets and picks one; load parses that version, preferring the
 * downloaded file over the asset; download writes a checked copy into the downloaded directory.
 * Parsed trees are shared through one in-memory cache keyed by the item's name_version identifier,
 * which both load and download fill.
 */
package com.taobao.android.dinamicx.template;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/**
 * Where templates live: downloaded ones in files/dinamicx/NAME/VERSION.xml, the ones the app
 * ships in assets/dinamicx/NAME/VERSION.xml. Parsed templates are kept in memory.
 */
public class DXTemplateManager {
    private static final String DIR = "dinamicx";
    /**
     * Static, so every manager in the process shares it; holds at most 64 parsed trees and drops
     * the least recently used.
     */
    private static final LruCache<String, DXTemplateNode> CACHE = new LruCache<>(64);

    private final Context context;

    public DXTemplateManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The wanted version if it is there, otherwise the newest version of the same name that is;
     * null when there is none. The url of the request is kept.
     */
    public DXTemplateItem fetch(DXTemplateItem wanted) {
        if (wanted == null || TextUtils.isEmpty(wanted.a)) {
            return null;
        }
        // An exact match wins at once; otherwise the largest version seen is kept, e.g. wanted 5
        // among {3, 7} gives 7, wanted 3 gives 3.
        long best = -1;
        for (long v : versions(wanted.a)) {
            if (v == wanted.b) {
                best = v;
                break;
            }
            best = Math.max(best, v);
        }
        if (best < 0) {
            return null;
        }
        // The copy keeps the requested name and url; only the version is replaced.
        DXTemplateItem found = new DXTemplateItem(wanted);
        found.b = best;
        return found;
    }

    private long[] versions(String name) {
        // The TreeSet drops a version present both downloaded and in assets and keeps the output
        // ascending.
        java.util.Set<Long> all = new java.util.TreeSet<>();
        // list() is null when the directory does not exist; addVersions treats that as no files.
        String[] files = new File(new File(context.getFilesDir(), DIR), name).list();
        addVersions(all, files);
        try {
            addVersions(all, context.getAssets().list(DIR + "/" + name));
        } catch (IOException ignored) {
        }
        long[] out = new long[all.size()];
        int i = 0;
        for (Long v : all) {
            out[i++] = v;
        }
        return out;
    }

    private static void addVersions(java.util.Set<Long> into, String[] files) {
        if (files == null) {
            return;
        }
        for (String f : files) {
            // Only files named NUMBER.xml count: "12.xml" adds 12, while "12.tmp" and "abc.xml"
            // are skipped.
            if (f.endsWith(".xml")) {
                try {
                    into.add(Long.parseLong(f.substring(0, f.length() - 4)));
                } catch (NumberFormatException ignored) {
                }
            }
        }
    }

    /** The parsed template, or an IOException saying why there is none. */
    public DXTemplateNode load(DXTemplateItem item) throws IOException {
        // item must not be null; a hit skips all file access.
        DXTemplateNode cached = CACHE.get(item.c());
        if (cached != null) {
            return cached;
        }
        String path = item.a + "/" + item.b + ".xml";
        File file = new File(new File(context.getFilesDir(), DIR), path);
        // When neither file nor asset exists, the asset open throws an IOException that reaches
        // the caller and nothing is cached.
        InputStream in = file.exists() ? new java.io.FileInputStream(file) : context.getAssets().open(DIR + "/" + path);
        DXTemplateNode node;
        try {
            node = DXTemplateParser.parse(new String(readAll(in), StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
        CACHE.put(item.c(), node);
        return node;
    }

    /**
     * Fetches the template from its url, checks that it parses and stores it.
     */
    public void download(DXTemplateItem item) throws IOException {
        if (item == null || TextUtils.isEmpty(item.a) || TextUtils.isEmpty(item.c)) {
            throw new IOException("template without name or url: " + item);
        }
        URLConnection connection = new URL(item.c).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        byte[] bytes;
        try (InputStream in = connection.getInputStream()) {
            // Any status other than 200 is refused, even a successful one such as 204.
            if (connection instanceof HttpURLConnection
                    && ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + ((HttpURLConnection) connection).getResponseCode());
            }
            bytes = readAll(in);
        }
        // Parsing before writing means a template that does not parse throws here and never
        // reaches disk.
        DXTemplateNode node = DXTemplateParser.parse(new String(bytes, StandardCharsets.UTF_8));
        File dir = new File(new File(context.getFilesDir(), DIR), item.a);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // Bytes go to VERSION.tmp first and are renamed to VERSION.xml, so versions and load never
        // pick up a half-written file; a failed rename throws.
        File tmp = new File(dir, item.b + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(bytes);
        }
        if (!tmp.renameTo(new File(dir, item.b + ".xml"))) {
            throw new IOException("cannot store " + item);
        }
        // Primes the cache so the next load of this name_version returns this tree without reading
        // the file.
        CACHE.put(item.c(), node);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
