/*
 * Serves bitmaps, bitmap and nine-patch drawables, raw bytes and localized strings by integer id,
 * taking the bytes and strings from native code and decoding images with BitmapFactory. A lazily
 * created singleton keeps two LruCaches, one for decoded objects and one for strings. Object
 * lookups ask an optional customer provider before the local cache. Drawable getters decode
 * through getBitmapImpl, which reads bytes through getRawDataImpl; those inner calls pass
 * shouldCache false, so only the object the caller asked for is stored. init installs the customer
 * provider once, after getInstance.
 */
package org.chromium.base;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.LruCache;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.chromium.base.annotations.MainDex;

/**
 * Provide interface to retrieve resouce data.
 */
@MainDex
public final class ResourceProvider {
    private static final boolean USE_RESOURCE_CACHE = true;
    private static final boolean USE_STRING_CACHE = true;
    private static final String SRC_NAME = "PAK";
    /**
     * LruCache counts each entry as size 1 by default, so these limits are entry counts: 10
     * decoded objects and 100 strings.
     */
    private static final int RESOURCE_CACHE_MAX_SIZE = 10;
    private static final int STRING_CACHE_MAX_SIZE = 100;

    public static final int IDR_AW_LOAD_ERROR_HTML = 23500;

    private Resources mResources;
    /**
     * Keyed by resId alone, so a byte array, a Bitmap and a drawable for the same id share one
     * slot, and storing one type replaces another; each getter checks the type with instanceof and
     * decodes again on a mismatch.
     */
    private LruCache<Integer, Object> mResourceCache;
    private LruCache<Integer, String> mStringCache;
    /**
     * volatile so that the unsynchronized first read in getInstance sees a fully constructed
     * instance.
     */
    private static volatile ResourceProvider sInstance;
    private boolean mInited = false;
    /**
     * Read first by getCachedResource and cleared by clearCache; this class reads from it but
     * never stores into it.
     */
    private ICustomerResourceProvider mCustomerResourceProvider;

    /**
     * must call init() to set value after construction.
     */
    private ResourceProvider(Resources resources) {
        mResources = resources;
        if (USE_RESOURCE_CACHE) {
            mResourceCache = new LruCache<>(RESOURCE_CACHE_MAX_SIZE);
        }
        if (USE_STRING_CACHE) {
            mStringCache = new LruCache<>(STRING_CACHE_MAX_SIZE);
        }
    }

    /**
     * Null results are not stored, so a failed load is tried again on the next request rather than
     * remembered.
     */
    private void cacheResource(int resId, Object resource) {
        if (USE_RESOURCE_CACHE && resource != null) {
            mResourceCache.put(resId, resource);
        }
    }

    private void cacheString(int resId, String value) {
        if (USE_STRING_CACHE && value != null) {
            mStringCache.put(resId, value);
        }
    }

    /**
     * Wraps a freshly decoded bitmap in a BitmapDrawable tied to mResources; the intermediate
     * Bitmap and bytes are not cached, only the drawable and only when shouldCache is set.
     */
    private BitmapDrawable getBitmapDrawableImpl(int resId, BitmapFactory.Options opts,
            boolean shouldCache) {
        BitmapDrawable back = null;
        Object obj = null;
        if (shouldCache) {
            obj = getCachedResource(resId);
        }

        if (obj != null && obj instanceof BitmapDrawable) {
            back = (BitmapDrawable) obj;
        } else {
            Bitmap backBitmap = getBitmapImpl(resId, opts, false);
            if (backBitmap != null) {
                back = new BitmapDrawable(mResources, backBitmap);
                if (shouldCache) {
                    cacheResource(resId, back);
                }
            }
        }

        return back;
    }

    /**
     * The cache key ignores opts, so once a bitmap for an id is cached it is returned whatever
     * options a later call passes.
     */
    private Bitmap getBitmapImpl(int resId, BitmapFactory.Options opts, boolean shouldCache) {
        Bitmap back = null;
        Object obj = null;
        if (shouldCache) {
            obj = getCachedResource(resId);
        }

        if (obj != null && obj instanceof Bitmap) {
            back = (Bitmap)obj;
        } else {
            byte [] bytes = getRawDataImpl(resId, false);
            // Missing or empty bytes leave back null; decodeStream also yields null for
            // undecodable data, and cacheResource then skips it.
            if (bytes != null && bytes.length > 0) {
                back = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, opts);
                if (shouldCache) {
                    cacheResource(resId, back);
                }
            }
        }

        return back;
    }

    private Object getCachedResource(int resId) {
        Object obj = null;
        // The customer provider takes precedence; the local cache is read only when it returns
        // null for this id.
        if (mCustomerResourceProvider != null) {
            obj = mCustomerResourceProvider.getCacheResource(resId);
        }
        if (obj == null && USE_RESOURCE_CACHE) {
            obj = mResourceCache.get(resId);
        }
        return obj;
    }

    private String getCachedString(int resId) {
        if (USE_STRING_CACHE) {
            return mStringCache.get(resId);
        }
        return null;
    }

    public static ResourceProvider getInstance() {
        // Double-checked locking; the Resources are read from the application context at the first
        // call and kept for the life of the singleton.
        if (null == sInstance) {
            synchronized (ResourceProvider.class) {
                if (null == sInstance) {
                    sInstance = new ResourceProvider(
                        ContextUtils.getApplicationContext().getResources());
                }
            }
        }
        return sInstance;
    }

    /**
     * Only the plain lookup uses the cache: a replaced string depends on the items while the key
     * is resId alone, so every overload with items passes shouldCache false. A null item1 selects
     * the plain native call even if later items are set.
     */
    private String getLocalizedStringImpl(int resId, String item1, String item2,
            String item3, String item4, String item5, boolean shouldCache) {
        String back = null;
        if (shouldCache) {
            back = getCachedString(resId);
        }
        // A null from native is returned but not cached, so the next call asks native again.
        if (back == null) {
            if (item1 == null) {
                back = nativeGetLocalizedString(resId);
            } else {
                back = nativeGetLocalizedStringWithReplacement(
                        resId, item1, item2, item3, item4, item5);
            }

            if (shouldCache) {
                cacheString(resId, back);
            }
        }
        return back;
    }

    /**
     * Yields null when the decoded bitmap carries no valid nine-patch chunk, e.g. a plain image;
     * the padding comes from NinePatchChunk and SRC_NAME is passed as the drawable's source name.
     */
    private NinePatchDrawable getNinepatchDrawableImpl(int resId, BitmapFactory.Options opts,
            boolean shouldCache) {
        NinePatchDrawable back = null;
        Object obj = null;
        if (shouldCache) {
            obj = getCachedResource(resId);
        }

        if (obj != null && obj instanceof NinePatchDrawable) {
            back = (NinePatchDrawable) obj;
        } else {
            Bitmap backBitmap = getBitmapImpl(resId, opts, false);
            if (backBitmap != null) {
                byte[] chunk = backBitmap.getNinePatchChunk();
                if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
                    back = new NinePatchDrawable(mResources, backBitmap,
                            chunk, NinePatchChunk.deserialize(chunk).mPaddings, SRC_NAME);
                    if (shouldCache) {
                        cacheResource(resId, back);
                    }
                }
            }
        }
        return back;
    }

    /**
     * An empty array from native is cached like any other, null is not; callers get the cached
     * array itself, so writing into it changes what later calls return.
     */
    private byte[] getRawDataImpl(int resId, boolean shouldCache) {
        byte [] back = null;
        Object obj = null;
        if (shouldCache) {
            obj = getCachedResource(resId);
        }

        if (obj != null && obj instanceof byte[]) {
            back = (byte[])obj;
        } else {
            back = nativeGetRawDataResource(resId);
            if (shouldCache) {
                cacheResource(resId, back);
            }
        }
        return back;
    }

    /**
     * Clears both local caches and the customer provider's cache; the two narrower clear methods
     * each empty one local cache and leave the customer provider alone.
     */
    public final void clearCache() {
        if (USE_RESOURCE_CACHE) {
            mResourceCache.evictAll();
        }
        if (USE_STRING_CACHE) {
            mStringCache.evictAll();
        }
        if (mCustomerResourceProvider != null) {
            mCustomerResourceProvider.clearCache();
        }
    }

    public final void clearNoneStringCache() {
        if (USE_RESOURCE_CACHE) {
            mResourceCache.evictAll();
        }
    }

    public final void clearStringCache() {
        if (USE_STRING_CACHE) {
            mStringCache.evictAll();
        }
    }

    /**
     * caller should consider using "try catch", this operation may throw OOM exception.
     */
    public final Bitmap getBitmap(int resId) {
        return getBitmap(resId, null);
    }

    /**
     * caller should consider using "try catch", this operation may throw OOM exception.
     */
    public final BitmapDrawable getBitmapDrawable(int resId) {
        return getBitmapDrawable(resId, null);
    }

    public final ICustomerResourceProvider getCustomerResourceProvider() {
        return mCustomerResourceProvider;
    }

    /**
     * The only string getter that reads and fills the string cache.
     */
    public final String getLocalizedString(int resId) {
        return getLocalizedStringImpl(resId, null, null, null, null, null, true);
    }

    /**
     * caller should consider using "try catch", this operation may throw OOM exception.
     */
    public final NinePatchDrawable getNinepatchDrawable(int resId) {
        return getNinepatchDrawable(resId, null);
    }

    public final byte[] getRawData(int resId) {
        return getRawDataImpl(resId, true);
    }

    public final Resources getResources() {
        return mResources;
    }

    /**
     * init must call after construction.
     */
    public final void init(ICustomerResourceProvider customer) {
        // mInited makes this a one-time step: later init calls are ignored, while
        // setCustomerResourceProvider can still replace the provider at any time.
        synchronized (sInstance) {
            if (!mInited) {
                mInited = true;
                setCustomerResourceProvider(customer);
            }
        }
    }

    public final void setCustomerResourceProvider(ICustomerResourceProvider customer) {
        mCustomerResourceProvider = customer;
    }

    /**
     * caller should consider using "try catch", this operation may throw OOM exception.
     */
    public final Bitmap getBitmap(int resId, BitmapFactory.Options opts) {
        return getBitmapImpl(resId, opts, true);
    }

    /**
     * caller should consider using "try catch", this operation may throw OOM exception.
     */
    public final BitmapDrawable getBitmapDrawable(int resId, boolean shouldCache) {
        // Decodes with default options.
        return getBitmapDrawableImpl(resId, null, shouldCache);
    }

    public final String getLocalizedString(int resId, String item1) {
        return getLocalizedStringImpl(resId, item1, null, null, null, null, false);
    }

    /**
     * caller should consider using "try catch", this operation may throw OOM exception.
     */
    public final NinePatchDrawable getNinepatchDrawable(int resId, BitmapFactory.Options opts) {
        return getNinepatchDrawableImpl(resId, opts, true);
    }

    /**
     * caller should consider using "try catch", this operation may throw OOM exception.
     */
    public final BitmapDrawable getBitmapDrawable(int resId, BitmapFactory.Options opts) {
        return getBitmapDrawableImpl(resId, opts, true);
    }

    public final String getLocalizedString(int resId, String item1, String item2) {
        return getLocalizedStringImpl(resId, item1, item2, null, null, null, false);
    }

    /**
     * caller should consider using "try catch", this operation may throw OOM exception.
     */
    public final NinePatchDrawable getNinepatchDrawable(int resId, BitmapFactory.Options opts,
            boolean shouldCache) {
        return getNinepatchDrawableImpl(resId, opts, shouldCache);
    }

    /**
     * caller should consider using "try catch", this operation may throw OOM exception.
     */
    public final BitmapDrawable getBitmapDrawable(int resId, BitmapFactory.Options opts,
            boolean shouldCache) {
        return getBitmapDrawableImpl(resId, opts, shouldCache);
    }

    public final String getLocalizedString(int resId, String item1, String item2, String item3) {
        return getLocalizedStringImpl(resId, item1, item2, item3, null, null, false);
    }

    public final String getLocalizedString(int resId, String item1, String item2, String item3,
            String item4) {
        return getLocalizedStringImpl(resId, item1, item2, item3, item4, null, false);
    }

    public final String getLocalizedString(int resId, String item1, String item2, String item3,
            String item4, String item5) {
        return getLocalizedStringImpl(resId, item1, item2, item3, item4, item5, false);
    }

    public static int getMinScreenWidthBucket() {
        // A fixed 1, whatever the device.
        return (1);
    }

    private static native byte[] nativeGetRawDataResource(int resId);

    private static native String nativeGetLocalizedString(int resId);

    private static native String nativeGetLocalizedStringWithReplacement(
            int resId, String item1, String item2, String item3, String item4, String item5);

    public interface ICustomerResourceProvider {
        public Object getCacheResource(int resId);
        public void setCacheResource(int resId, Object obj);
        public void clearCache();
    }

    /**
     * Parses the binary nine-patch chunk attached to a decoded bitmap, reading multi-byte values
     * in native byte order.
     */
    static class NinePatchChunk {
        private NinePatchChunk() { }

        private static void checkDivCount(int length) {
            // Zero and odd counts throw; e.g. 3 fails, while 2 or 4 pass.
            if (length == 0 || (length & 0x1) != 0) {
                throw new RuntimeException("invalid nine-patch: " + length);
            }
        }

        public static NinePatchChunk deserialize(byte[] data) {
            ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
            // A zero first byte means the chunk holds no data, and deserialize returns null.
            boolean wasDeserialized = buffer.get() != 0;
            if (!wasDeserialized) return null;
            NinePatchChunk chunk = new NinePatchChunk();
            // Each count is one signed byte, so it sizes its array directly.
            chunk.mDivX = new int[buffer.get()];
            chunk.mDivY = new int[buffer.get()];
            chunk.mColor = new int[buffer.get()];
            checkDivCount(chunk.mDivX.length);
            checkDivCount(chunk.mDivY.length);

            // skip 8 bytes
            buffer.getInt();
            buffer.getInt();

            // Padding is read as left, right, top, bottom, which differs from Rect's constructor
            // order of left, top, right, bottom.
            chunk.mPaddings.left = buffer.getInt();
            chunk.mPaddings.right = buffer.getInt();
            chunk.mPaddings.top = buffer.getInt();
            chunk.mPaddings.bottom = buffer.getInt();

            // skip 4 bytes
            buffer.getInt();

            // With 2 x divs, 2 y divs and 9 colors, the header is 4 count bytes, 8 skipped, 16 of
            // padding and 4 skipped, 32 bytes in all, followed by 8 + 8 + 36 bytes of arrays.
            readIntArray(chunk.mDivX, buffer);
            readIntArray(chunk.mDivY, buffer);
            readIntArray(chunk.mColor, buffer);

            return chunk;
        }

        private static void readIntArray(int[] data, ByteBuffer buffer) {
            for (int i = 0, n = data.length; i < n; ++i) {
                data[i] = buffer.getInt();
            }
        }

        /**
         * Filled by deserialize; only mPaddings is read in this file.
         */
        public int[] mDivX;
        public int[] mDivY;
        public int[] mColor;
        public final Rect mPaddings = new Rect();
    }
}
