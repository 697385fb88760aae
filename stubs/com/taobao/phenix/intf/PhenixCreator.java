// Stand-in for the Phenix image loader's request builder: listeners, placeholder and error images, size limit and processors; fetch() or into(view) starts it.
package com.taobao.phenix.intf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.bitmap.BitmapSupplier;
import com.taobao.phenix.cache.memory.PassableBitmapDrawable;
import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.PhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.loader.LocalSchemeHandler;
import com.taobao.phenix.request.SchemeInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * One image request being set up: listeners, placeholder and error images, size limit and
 * processors; fetch() or into(view) starts it.
 */
public class PhenixCreator {
    /**
     * In this stub, the chained setters only record options, and start does the work. start shows
     * any placeholder, tags the view with the ticket and serves a memory-cache hit at once. On a
     * miss it runs loadDrawable on Phenix's three-thread executor, caches any decoded result under
     * cacheKey, and posts deliver or fail to the main thread. The view changes only if no listener
     * returns true and the view's tag is still this ticket, so a later request on the same view
     * wins. A cancelled ticket gets nothing.
     */
    private final Phenix phenix;
    private final String module;
    private final String url;
    private IPhenixListener<SuccPhenixEvent> succListener;
    private IPhenixListener<FailPhenixEvent> failListener;
    private BitmapProcessor[] processors;
    private Drawable placeholder;
    private Drawable errorDrawable;
    private int placeholderRes;
    private int errorRes;
    private int maxWidth;
    private int maxHeight;
    private int memoryCachePriority;
    private int diskCachePriority;
    private int schedulePriority;
    private boolean releasable;
    private final Map<String, String> extras = new HashMap<>();

    PhenixCreator(Phenix phenix, String module, String url) {
        this.phenix = phenix;
        this.module = module;
        this.url = url;
    }

    public String url() {
        return url;
    }

    // ---------------------------------------------------------------- listeners

    public PhenixCreator succListener(IPhenixListener<SuccPhenixEvent> listener) {
        this.succListener = listener;
        return this;
    }

    public PhenixCreator d(IPhenixListener<SuccPhenixEvent> listener) {
        return succListener(listener);
    }

    public PhenixCreator failListener(IPhenixListener<FailPhenixEvent> listener) {
        this.failListener = listener;
        return this;
    }

    /**
     * A success or failure listener, told apart by the event type it declares (a lambda is taken
     * as a failure listener).
     */
    @SuppressWarnings("unchecked")
    public PhenixCreator b(IPhenixListener<? extends PhenixEvent> listener) {
        if (eventTypeOf(listener) == SuccPhenixEvent.class) {
            return succListener((IPhenixListener<SuccPhenixEvent>) listener);
        }
        return failListener((IPhenixListener<FailPhenixEvent>) listener);
    }

    private static Class<?> eventTypeOf(Object listener) {
        for (Class<?> c = listener == null ? null : listener.getClass(); c != null; c = c.getSuperclass()) {
            for (java.lang.reflect.Type t : c.getGenericInterfaces()) {
                if (t instanceof java.lang.reflect.ParameterizedType
                        && ((java.lang.reflect.ParameterizedType) t).getRawType() == IPhenixListener.class) {
                    java.lang.reflect.Type arg = ((java.lang.reflect.ParameterizedType) t).getActualTypeArguments()[0];
                    if (arg instanceof Class) {
                        return (Class<?>) arg;
                    }
                }
            }
        }
        return null;
    }

    public PhenixCreator a(IPhenixListener<FailPhenixEvent> listener) {
        return failListener(listener);
    }

    // ---------------------------------------------------------------- options

    public PhenixCreator bitmapProcessors(BitmapProcessor... processors) {
        this.processors = processors;
        return this;
    }

    public PhenixCreator a(BitmapProcessor... processors) {
        return bitmapProcessors(processors);
    }

    /** error drawable */
    public PhenixCreator a(Drawable drawable) {
        this.errorDrawable = drawable;
        return this;
    }

    /** placeholder drawable */
    public PhenixCreator b(Drawable drawable) {
        this.placeholder = drawable;
        return this;
    }

    /** placeholder resource */
    public PhenixCreator d(int resId) {
        this.placeholderRes = resId;
        return this;
    }

    /** error resource */
    public PhenixCreator b(int resId) {
        this.errorRes = resId;
        return this;
    }

    /** memory cache priority */
    public PhenixCreator a(int priority) {
        this.memoryCachePriority = priority;
        return this;
    }

    /** disk cache priority */
    public PhenixCreator c(int priority) {
        this.diskCachePriority = priority;
        return this;
    }

    /** schedule priority */
    public PhenixCreator e(int priority) {
        this.schedulePriority = priority;
        return this;
    }

    /** whether the result may be released once its views are gone */
    public PhenixCreator e(boolean releasable) {
        this.releasable = releasable;
        return this;
    }

    /** an extra for the loader */
    public PhenixCreator a(String key, String value) {
        extras.put(key, value);
        return this;
    }

    /** decode no larger than the view (its size when laid out) */
    public PhenixCreator a(View view) {
        if (view != null) {
            return a(view, view.getWidth(), view.getHeight());
        }
        return this;
    }

    /** decode no larger than width x height */
    public PhenixCreator a(View view, int width, int height) {
        this.maxWidth = width;
        this.maxHeight = height;
        return this;
    }

    // ---------------------------------------------------------------- start

    public PhenixTicket fetch() {
        return start(null);
    }

    public PhenixTicket a() {
        return fetch();
    }

    public PhenixTicket e() {
        return fetch();
    }

    public PhenixTicket into(ImageView view) {
        return start(view);
    }

    public PhenixTicket a(ImageView view) {
        return into(view);
    }

    /** into the view, decoded at most at the given scale of its size */
    public PhenixTicket a(ImageView view, float scale) {
        if (view != null && scale > 0) {
            maxWidth = (int) (view.getWidth() * scale);
            maxHeight = (int) (view.getHeight() * scale);
        }
        return into(view);
    }

    public PhenixTicket a(ImageView view, int width, int height) {
        maxWidth = width;
        maxHeight = height;
        return into(view);
    }

    private String cacheKey() {
        StringBuilder key = new StringBuilder(String.valueOf(url));
        if (maxWidth > 0 || maxHeight > 0) {
            key.append("#").append(maxWidth).append("x").append(maxHeight);
        }
        if (processors != null) {
            for (BitmapProcessor p : processors) {
                key.append("#").append(p.getId());
            }
        }
        return key.toString();
    }

    private PhenixTicket start(final ImageView view) {
        final PhenixTicket ticket = new PhenixTicket(url);
        if (view != null) {
            Context context = view.getContext();
            if (placeholder != null) {
                view.setImageDrawable(placeholder);
            } else if (placeholderRes != 0) {
                view.setImageResource(placeholderRes);
            }
            view.setTag(ticket);
            if (phenix.applicationContext() == null) {
                phenix.with(context);
            }
        }
        final String key = cacheKey();
        BitmapDrawable cached = phenix.memoryCache.get(key);
        if (cached != null) {
            deliver(ticket, view, cached, true, null);
            return ticket;
        }
        phenix.executor.execute(() -> {
            BitmapDrawable drawable = null;
            String error;
            int code = -1;
            try {
                drawable = loadDrawable();
                error = drawable == null ? "cannot decode" : null;
            } catch (FileNotFoundException e) {
                code = 404;
                error = e.toString();
            } catch (IOException | RuntimeException e) {
                error = e.toString();
            }
            if (drawable != null) {
                phenix.memoryCache.put(key, drawable);
            }
            final BitmapDrawable result = drawable;
            final String message = error;
            final int resultCode = code;
            phenix.mainHandler.post(() -> {
                if (result != null) {
                    deliver(ticket, view, result, false, null);
                } else {
                    fail(ticket, view, resultCode, message);
                }
            });
        });
        return ticket;
    }

    private void deliver(PhenixTicket ticket, ImageView view, BitmapDrawable drawable, boolean fromMemory, Void unused) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            phenix.mainHandler.post(() -> deliver(ticket, view, drawable, fromMemory, null));
            return;
        }
        if (ticket.isCancelled()) {
            return;
        }
        ticket.setDone();
        boolean handled = succListener != null
                && succListener.onHappen(new SuccPhenixEvent(url, ticket, drawable, fromMemory, false, false));
        if (!handled && view != null && view.getTag() == ticket) {
            view.setImageDrawable(drawable);
        }
    }

    private void fail(PhenixTicket ticket, ImageView view, int code, String message) {
        if (ticket.isCancelled()) {
            return;
        }
        ticket.setDone();
        boolean handled = failListener != null
                && failListener.onHappen(new FailPhenixEvent(url, ticket, code, code == 404 ? 404 : 0, message));
        if (!handled && view != null && view.getTag() == ticket) {
            if (errorDrawable != null) {
                view.setImageDrawable(errorDrawable);
            } else if (errorRes != 0) {
                view.setImageResource(errorRes);
            }
        }
    }

    // ---------------------------------------------------------------- loading

    private BitmapDrawable loadDrawable() throws IOException {
        Context context = phenix.applicationContext();
        if (TextUtils.isEmpty(url)) {
            throw new FileNotFoundException("empty url");
        }
        Bitmap bitmap;
        if (url.startsWith(SchemeInfo.RES)) {
            bitmap = resourceBitmap(context, Integer.parseInt(url.substring(SchemeInfo.RES.length())));
        } else {
            byte[] bytes = loadBytes(context);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        }
        if (bitmap == null) {
            return null;
        }
        if (processors != null) {
            BitmapSupplier supplier = new BitmapSupplier();
            for (BitmapProcessor p : processors) {
                if (p != null) {
                    Bitmap out = p.process(url, supplier, bitmap);
                    if (out != null) {
                        bitmap = out;
                    }
                }
            }
        }
        return new PassableBitmapDrawable(context == null ? null : context.getResources(), bitmap);
    }

    private int sampleSize(int width, int height) {
        int sample = 1;
        if (maxWidth > 0 && maxHeight > 0) {
            while (width / (sample * 2) >= maxWidth && height / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
        }
        return sample;
    }

    private static Bitmap resourceBitmap(Context context, int resId) {
        Drawable d = context.getResources().getDrawable(resId, null);
        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        }
        int w = Math.max(1, d.getIntrinsicWidth());
        int h = Math.max(1, d.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, w, h);
        d.draw(new Canvas(bitmap));
        return bitmap;
    }

    private byte[] loadBytes(Context context) throws IOException {
        for (LocalSchemeHandler handler : phenix.schemeHandlers) {
            if (handler.isSupported(url)) {
                ResponseData data = handler.handleScheme(url);
                if (data == null) {
                    throw new FileNotFoundException(url);
                }
                byte[] out = new byte[data.length];
                System.arraycopy(data.data, data.offset, out, 0, data.length);
                return out;
            }
        }
        String u = url.startsWith("//") ? "https:" + url : url;
        InputStream in;
        if (u.startsWith("/")) {
            in = new FileInputStream(u);
        } else if (u.startsWith(SchemeInfo.FILE)) {
            in = new FileInputStream(Uri.parse(u).getPath());
        } else if (u.startsWith("asset://")) {
            in = context.getAssets().open(u.substring("asset://".length()));
        } else if (u.startsWith("content://")) {
            in = context.getContentResolver().openInputStream(Uri.parse(u));
        } else if (u.startsWith("http://") || u.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(u).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new FileNotFoundException(u);
            }
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " " + u);
            }
            in = connection.getInputStream();
        } else {
            throw new FileNotFoundException("unsupported url " + u);
        }
        if (in == null) {
            throw new FileNotFoundException(u);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
