/*
 * Shows an image in an ImageView, or in a view built by the app's image loader, taken from a url,
 * a Drawable object or a drawable name, in that order of preference. Attribute setters fill the
 * fields, matched by the key constants below. onMeasure turns a known aspect ratio into the
 * missing side of a content-sized node. onRenderView applies the scale type and then picks the
 * source. Drawable names resolve through one shared, size-limited cache of resource ids.
 * ImageOption carries per-image settings to the loader, which receives the url, the cache flag,
 * the placeholder resource id and the error drawable.
 */
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.taobao.android.dinamicx.DXGlobalCenter;
import com.taobao.android.dinamicx.template.utils.DXHashUtil;

/**
 * ImageView: imageUrl (through the app's image loader), localImage (a drawable by name),
 * placeHolder (drawable name shown on error), scaleType (0 fitCenter, 1 fitXY, 2 centerCrop),
 * aspectRatio (width/height, used when one side is content-sized).
 */
public class DXImageWidgetNode extends DXWidgetNode {
    public static final long IMAGE_URL = DXHashUtil.a("imageUrl");
    public static final long LOCAL_IMAGE = DXHashUtil.a("localImage");
    public static final long PLACE_HOLDER = DXHashUtil.a("placeHolder");
    public static final long SCALE_TYPE = DXHashUtil.a("scaleType");
    public static final long ASPECT_RATIO = DXHashUtil.a("aspectRatio");
    public static final long ENABLE_CACHE = DXHashUtil.a("enableCache");
    public static final long IMAGE = DXHashUtil.a("image");

    /** width/height of images by url, learnt when they load */
    public static LruCache<String, Double> r = new LruCache<>(1024);
    /**
     * Shared by all nodes and keyed by name only. A name that is not found is stored as 0 too, so
     * it is not looked up again until it is evicted from the 100 entries.
     */
    private static final LruCache<String, Integer> RES_IDS = new LruCache<>(100);

    private String imageUrl;
    private String localImageUrl;
    private String resourceName;
    private int scaleType;
    /**
     * Any value of 0 or below counts as unset, so onMeasure falls back to a ratio cached for the
     * url.
     */
    private double aspectRatio = -1;
    private boolean enableCache = true;
    private Drawable imageDrawable;
    private Drawable errorDrawable;

    @Override
    public DXWidgetNode build(Object tag) {
        return new DXImageWidgetNode();
    }

    /** local image name */
    public String a() {
        return localImageUrl;
    }

    /** image url */
    public String b() {
        return imageUrl;
    }

    /** image drawable */
    public Drawable c() {
        return imageDrawable;
    }

    /** error drawable */
    public Drawable d() {
        return errorDrawable;
    }

    /** error image name */
    public String e() {
        return resourceName;
    }

    /** scale type */
    public int f() {
        return scaleType;
    }

    /** cache enabled */
    public boolean g() {
        return enableCache;
    }

    @Override
    protected void onSetStringAttribute(long key, String value) {
        if (key == IMAGE_URL) {
            imageUrl = value;
        } else if (key == LOCAL_IMAGE) {
            localImageUrl = value;
        } else if (key == PLACE_HOLDER) {
            resourceName = value;
        } else {
            super.onSetStringAttribute(key, value);
        }
    }

    @Override
    protected void onSetIntAttribute(long key, int value) {
        if (key == SCALE_TYPE) {
            scaleType = value;
        } else if (key == ENABLE_CACHE) {
            // Any non-zero value turns caching on; only 0 turns it off.
            enableCache = value != 0;
        } else if (key == ASPECT_RATIO) {
            // An integer ratio arrives here, for example 2 when the template gives aspectRatio as
            // a whole number; fractions come through onSetDoubleAttribute.
            aspectRatio = value;
        } else {
            super.onSetIntAttribute(key, value);
        }
    }

    @Override
    public int getDefaultValueForIntAttr(long key) {
        // Matches the field's starting value of true.
        if (key == ENABLE_CACHE) {
            return 1;
        }
        return super.getDefaultValueForIntAttr(key);
    }

    @Override
    protected void onSetDoubleAttribute(long key, double value) {
        if (key == ASPECT_RATIO) {
            aspectRatio = value;
        } else {
            super.onSetDoubleAttribute(key, value);
        }
    }

    @Override
    protected void onSetObjAttribute(long key, Object value) {
        // PLACE_HOLDER is taken two ways: a Drawable object goes to errorDrawable here, while a
        // string goes to resourceName as a drawable name. Other objects fall through to the
        // parent.
        if (key == IMAGE && value instanceof Drawable) {
            imageDrawable = (Drawable) value;
        } else if (key == PLACE_HOLDER && value instanceof Drawable) {
            errorDrawable = (Drawable) value;
        } else {
            super.onSetObjAttribute(key, value);
        }
    }

    @Override
    public void onClone(DXWidgetNode src, boolean deep) {
        super.onClone(src, deep);
        if (src instanceof DXImageWidgetNode) {
            DXImageWidgetNode o = (DXImageWidgetNode) src;
            imageUrl = o.imageUrl;
            localImageUrl = o.localImageUrl;
            resourceName = o.resourceName;
            scaleType = o.scaleType;
            aspectRatio = o.aspectRatio;
            enableCache = o.enableCache;
            // The Drawables are shared with the source node, not copied.
            imageDrawable = o.imageDrawable;
            errorDrawable = o.errorDrawable;
        }
    }

    /**
     * With one side content-sized, the other side and the aspect ratio (given, or learnt from an
     * earlier load of the same url) give its size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base gives exact sizes, and a spec's size for MATCH_PARENT under EXACTLY; every
        // other side is 0, which the ratio below may fill.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        double ratio = aspectRatio;
        // A given ratio wins over one cached for the url; the url cache is read only when no ratio
        // was set.
        if (ratio <= 0 && !TextUtils.isEmpty(imageUrl)) {
            Double cached = r.get(imageUrl);
            if (cached != null) {
                ratio = cached;
            }
        }
        if (ratio > 0) {
            // Only a single content-sized side is derived: with w 300 and ratio 1.6, h becomes
            // (int) 187.5 = 187. With both sides known, or both 0, nothing changes.
            if (w > 0 && h == 0) {
                h = (int) (w / ratio);
            } else if (h > 0 && w == 0) {
                w = (int) (h * ratio);
            }
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected View onCreateView(Context context) {
        // Without a loader a plain ImageView is used; either way onRenderView casts the view to
        // ImageView.
        IDXWebImageInterface loader = DXGlobalCenter.a();
        return loader == null ? new ImageView(context) : loader.buildView(context);
    }

    @Override
    protected void onRenderView(Context context, View view) {
        ImageView imageView = (ImageView) view;
        // The scale type is set before any source, so it applies to whatever image arrives.
        a(imageView, scaleType);
        // Source order is the url through the loader, then the Drawable object, then the drawable
        // name. With none of them the image is cleared, so a view bound again does not keep an
        // earlier picture.
        if (!TextUtils.isEmpty(imageUrl)) {
            IDXWebImageInterface loader = DXGlobalCenter.a();
            if (loader != null) {
                ImageOption option = new ImageOption();
                option.d = enableCache;
                // The resource id of the placeholder name, or 0 when the name is empty or not
                // found.
                option.f = a(context, resourceName);
                option.g = errorDrawable;
                loader.setImage(imageView, imageUrl, option);
            }
        } else if (imageDrawable != null) {
            a(imageView, imageDrawable);
        } else if (!TextUtils.isEmpty(localImageUrl)) {
            a(imageView, localImageUrl);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    /** apply scale type */
    protected void a(ImageView imageView, int scaleType) {
        // 0, and any value other than 1 or 2, give FIT_CENTER.
        switch (scaleType) {
            case 1:
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            case 2:
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            default:
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
        }
    }

    /** show drawable */
    protected void a(ImageView imageView, Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    /** load a drawable of the app by name */
    protected void a(ImageView imageView, String name) {
        int id = a(imageView.getContext(), name);
        // An unknown name clears the image rather than leaving the previous one.
        if (id != 0) {
            imageView.setImageResource(id);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    /** drawable resource id by name, 0 if none */
    public static int a(Context context, String name) {
        // A null context or an empty name returns 0 without touching the cache.
        if (context == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        Integer id = RES_IDS.get(name);
        if (id == null) {
            // getIdentifier returns 0 when no drawable of that name exists in the app's package.
            id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            RES_IDS.put(name, id);
        }
        return id;
    }

    /**
     * How the image loader should show one image.
     */
    public static class ImageOption {
        /** corner radii: left top, right top, right bottom, left bottom */
        public int[] a;
        /** border colour */
        public int b;
        /** border width */
        public int c;
        /** cache enabled */
        public boolean d = true;
        /** image strategy biz id */
        public String e;
        /** placeholder/error resource id */
        public int f;
        /** placeholder/error drawable */
        public Drawable g;
        /** size limit type: "heightLimit" or "widthLimit" */
        public String h;
        /** told when the image arrives */
        public ImageLoadListener i;
        /**
         * These flags have no setters in this class; they are exposed through b(), d(), c() and
         * j().
         */
        private boolean skipAutoSizeWidth;
        private boolean skipAutoSizeHeight;
        private boolean autoRelease = true;
        private boolean needErrorImage = true;

        /** width not sized by the loader */
        public boolean b() {
            return skipAutoSizeWidth;
        }

        public boolean c() {
            return autoRelease;
        }

        /** height not sized by the loader */
        public boolean d() {
            return skipAutoSizeHeight;
        }

        public boolean e() {
            // True only for a non-zero colour value.
            return b != 0;
        }

        public boolean f() {
            // Only a positive width counts as a border.
            return c > 0;
        }

        public boolean g() {
            // Radii count only when all four corners are given; an array of any other length is
            // ignored.
            return a != null && a.length == 4;
        }

        public boolean i() {
            // True when a limit type is set; empty or null means none.
            return !TextUtils.isEmpty(h);
        }

        public boolean j() {
            return needErrorImage;
        }
    }

    public static class ImageResult {
        public Drawable a;
    }

    public interface ImageLoadListener {
        boolean onHappen(ImageResult result);
    }
}
