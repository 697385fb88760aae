// Stand-in for the Phenix image loader: images from http(s), files, drawables, assets or registered scheme handlers, decoded with BitmapFactory and kept in a memory cache.
package com.taobao.phenix.intf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.taobao.phenix.loader.LocalSchemeHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The image loader: Phenix.instance().load(url).succListener(...).into(imageView). Images come
 * from http(s), file paths, app drawables (res://ID), assets (asset://path) or the registered local
 * scheme handlers, are decoded with BitmapFactory and kept in a memory cache.
 */
public class Phenix {
    private static final Phenix INSTANCE = new Phenix();

    private volatile Context context;
    final LruCache<String, BitmapDrawable> memoryCache = new LruCache<String, BitmapDrawable>(32 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, BitmapDrawable value) {
            return value.getBitmap() == null ? 1 : value.getBitmap().getByteCount();
        }
    };
    final List<LocalSchemeHandler> schemeHandlers = new CopyOnWriteArrayList<>();
    final ExecutorService executor = Executors.newFixedThreadPool(3);
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Phenix instance() {
        return INSTANCE;
    }

    public static Phenix n() {
        return INSTANCE;
    }

    public static Phenix a() {
        return INSTANCE;
    }

    /** Sets the app context (the application's own is kept). */
    public Phenix with(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return this;
    }

    public Phenix a(Context context) {
        return with(context);
    }

    public Context applicationContext() {
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    context = (Context) app;
                }
            } catch (Exception ignored) {
            }
        }
        return context;
    }

    public PhenixCreator load(String url) {
        return new PhenixCreator(this, null, url);
    }

    public PhenixCreator b(String url) {
        return load(url);
    }

    public PhenixCreator a(String url) {
        return load(url);
    }

    /** a request of a module (the module is kept for its lifecycle reports) */
    public PhenixCreator load(String module, String url) {
        return new PhenixCreator(this, module, url);
    }

    public PhenixCreator a(String module, String url) {
        return load(module, url);
    }

    /** Loads the images ahead into the memory cache. */
    public PhenixPrefetchCreator a(String module, List<String> urls) {
        return new PhenixPrefetchCreator(this, module, urls);
    }

    public void a(LocalSchemeHandler handler) {
        if (handler != null) {
            schemeHandlers.add(handler);
        }
    }

    /** Empties the memory cache. */
    public void b() {
        memoryCache.evictAll();
    }

    public void clearAll() {
        b();
    }
}
