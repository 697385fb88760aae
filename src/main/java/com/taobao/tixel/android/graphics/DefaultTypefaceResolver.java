/*
 * Resolves a list of font-family candidates to a Typeface and accepts name-to-path registrations.
 * resolve tries candidates in order through resolveName. resolveName first checks the
 * registered-name map and then three generic family names. A registered path is parsed as a URI
 * and loaded either from assets, through a four-entry LRU cache, or from an integer font resource
 * id. Both maps are guarded by their own monitors, so registration and lookup can run on different
 * threads.
 */
package com.taobao.tixel.android.graphics;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.annotation.GuardedBy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.LruCache;

import com.taobao.taopai.tracking.Tracker;
import com.taobao.tixel.api.font.FontRegistrar;

import java.io.File;
import java.util.HashMap;

public class DefaultTypefaceResolver extends TypefaceResolver implements FontRegistrar {

    /**
     * Font name to URI string, filled only by registerFont; a later registration for the same name
     * replaces the earlier path.
     */
    @GuardedBy("{self}")
    private final HashMap<String, String> registeredFonts = new HashMap<>();

    @GuardedBy("{self}")
    private final LruCache<String, Typeface> typefaceCache = new LruCache<>(4);

    private final Context context;

    public DefaultTypefaceResolver(Context context, Tracker tracker) {
        this.context = context;
    }

    /**
     * A relative URI is treated as an asset path. An absolute URI is dispatched on its scheme, and
     * unknown or missing schemes yield null. Exceptions propagate to resolveName, which turns them
     * into null.
     */
    private Typeface resolveUri(@NonNull String path) throws Exception {
        Uri uri = Uri.parse(path);
        if (uri.isRelative()) {
            String filePath = uri.getPath();
            return filePath != null ? loadAssetTypeface(filePath) : null;
        } else {
            String scheme = uri.getScheme();
            if (scheme != null) {
                String ssp = uri.getPath();
                switch (scheme) {
                    case "android.resource":
                        return loadResourceTypeface(ssp);
                    case "assets":
                        if (ssp.startsWith(File.separator)) {
                            ssp = ssp.substring(1);
                        }
                        return loadAssetTypeface(ssp);
                    default:
                        return null;
                }
            } else {
                return null;
            }
        }
    }

    @Nullable
    private Typeface loadAssetTypeface(@NonNull String path) throws Exception {
        // The lock is not held while the font is created, so concurrent misses on one path may
        // each load it, and the last put stays cached.
        synchronized (this.typefaceCache) {
            Typeface cached = this.typefaceCache.get(path);
            if (cached != null) {
                return cached;
            }
        }
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), path);
        synchronized (this.typefaceCache) {
            this.typefaceCache.put(path, typeface);
        }
        return typeface;
    }

    private Typeface loadResourceTypeface(@NonNull String path) {
        if (path.startsWith(File.separator)) {
            path = path.substring(1);
        }
        // A non-numeric path throws NumberFormatException, which resolveName reports as null.
        int id = Integer.parseInt(path);
        return ResourcesCompat.getFont(context, id);
    }

    @Override
    public Typeface resolve(String[] candidates) {
        if (candidates == null) {
            return null;
        }
        // Null entries are skipped, and the first candidate that resolves wins, e.g. {"x",
        // "serif"} gives SERIF when "x" is unregistered.
        for (String candidate : candidates) {
            if (null == candidate) {
                continue;
            }
            Typeface typeface = this.resolveName(candidate);
            if (null != typeface) {
                return typeface;
            }
        }
        return null;
    }

    @Override
    public void registerFont(String name, String path) {
        synchronized (this.registeredFonts) {
            this.registeredFonts.put(name, path);
        }
    }

    @Nullable
    private Typeface resolveName(@NonNull String name) {
        String path;
        synchronized (this.registeredFonts) {
            path = this.registeredFonts.get(name);
        }
        // A registered name whose load fails returns null here and does not fall through to the
        // generic families below.
        if (path != null) {
            try {
                return resolveUri(path);
            } catch (Exception e) {
                return null;
            }
        }

        switch (name) {
            case "monospace":
                return Typeface.MONOSPACE;
            case "sans-serif":
                return Typeface.SANS_SERIF;
            case "serif":
                return Typeface.SERIF;
            default:
                return null;
        }
    }
}
