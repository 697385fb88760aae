/*
 * Implements an image widget node that stores its attributes as they are set, uses them to size
 * itself in onMeasure, and at render time hands a URL plus an ImageOption to the globally
 * registered web image interface. Measuring and rendering cooperate through the static
 * aspectRatioCache. When a URL image is rendered while a measured side is 0, its load listener
 * records the image's width-to-height ratio under that URL. The listener then asks the root node
 * to lay out again, so the next onMeasure can derive the missing side. When no URL is set, a
 * drawable or a local image name is put on the ImageView directly instead.
 */
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.taobao.android.dinamic.DinamicTagKey;
import com.taobao.android.dinamicx.DXGlobalCenter;
import com.taobao.android.dinamicx.thread.DXRunnableManager;

@SuppressWarnings({"UnusedDeclaration", "unused"})
public class DXTxpImageViewWidgetNodeBak extends DXWidgetNode {

    // Shared by every instance and keyed by image URL, it holds at most 1024 width-to-height
    // ratios learned from loaded images; onMeasure reads it only when no positive aspectRatio is
    // set.
    static LruCache<String, Double> aspectRatioCache = new LruCache<>(1024);

    private boolean autoFit;
    private String imageUrl;
    private int scaleType;
    private Drawable imageDrawable;
    private Drawable errorDrawable;
    // Zero or below means unset, and onMeasure then falls back to the cache or to the drawable's
    // intrinsic size.
    private double aspectRatio = -1; //宽/高
    private boolean enableCache = true;
    private boolean asyncLoad = true;
    private String resourceName;
    private String localImageUrl;
    private boolean smartCrop = false;
    private int shapeType = 0;

    /**
     * drawable资源id缓存
     */
    static LruCache<String, Integer> resourceIdCache = new LruCache<>(100);

    // Every corner radius starts at -1, so unless attributes change them onRenderView builds a
    // per-corner array of -1 values instead of a uniform radius.
    public DXTxpImageViewWidgetNodeBak() {
        cornerRadius = -1;
        cornerRadiusLeftBottom = -1;
        cornerRadiusRightBottom = -1;
        cornerRadiusRightTop = -1;
        cornerRadiusLeftTop = -1;
    }

    @Override
    public DXWidgetNode build(@Nullable Object object) {
        return new DXTxpImageViewWidgetNodeBak();
    }

    @Override
    protected void onSetStringAttribute(long dinamicAttrBuilderUserId, String attrValue) {
        if (3520785955321526846L == dinamicAttrBuilderUserId) {
            imageUrl = attrValue;
        } else if (8842287408427345805L == dinamicAttrBuilderUserId) {
            localImageUrl = attrValue;
        } else if (5362226530917353491L == dinamicAttrBuilderUserId) {
            resourceName = attrValue;
        } else
            super.onSetStringAttribute(dinamicAttrBuilderUserId, attrValue);
    }

    // Boolean attributes arrive as ints under different rules: autoFit, enableCache and asyncLoad
    // become true only for exactly 1, while smartCrop is true for any non-zero value, so a value
    // of 2 turns on smartCrop but none of the others.
    @Override
    protected void onSetIntAttribute(long dinamicAttrBuilderUserId, int attrValue) {
        if (1015096712691932083L == dinamicAttrBuilderUserId) {
            scaleType = attrValue;
        } else if (1166125168016292427L == dinamicAttrBuilderUserId) {
            autoFit = attrValue == 1;
        } else if (-2989625047271068027L == dinamicAttrBuilderUserId) {
            enableCache = attrValue == 1;
        } else if (-273786109416499313L == dinamicAttrBuilderUserId) {
            asyncLoad = attrValue == 1;
        } else if (-6490331624039946159L == dinamicAttrBuilderUserId) {
            smartCrop = attrValue != 0;
        } else if (7629795853058508605L == dinamicAttrBuilderUserId) {
            shapeType = attrValue;
        } else
            super.onSetIntAttribute(dinamicAttrBuilderUserId, attrValue);
    }

    // Gives 1 for the two ids that feed enableCache and asyncLoad, matching their true field
    // defaults, and 0 for the id that feeds shapeType; other ids defer to the superclass.
    @Override
    public int getDefaultValueForIntAttr(long dinamicAttrBuilderUserId) {
        if (-2989625047271068027L == dinamicAttrBuilderUserId) {
            return 1;
        } else if (-273786109416499313L == dinamicAttrBuilderUserId) {
            return 1;
        } else if ( 7629795853058508605L == dinamicAttrBuilderUserId) {
            return 0;
        }
        return super.getDefaultValueForIntAttr(dinamicAttrBuilderUserId);
    }

    // Only the one id that feeds aspectRatio is stored here.
    @Override
    protected void onSetDoubleAttribute(long dinamicAttrBuilderUserId, double attrValue) {
        if (7594222789952419722L == dinamicAttrBuilderUserId) {
            aspectRatio = attrValue;
        }
    }

    // A value that is not a Drawable is ignored, so the previous imageDrawable or errorDrawable
    // stays in place.
    @Override
    protected void onSetObjAttribute(long dinamicAttrBuilderUserId, @Nullable Object attrValue) {
        if (18039699017736L == dinamicAttrBuilderUserId) {
            if (attrValue instanceof  Drawable) {
                imageDrawable = (Drawable) attrValue;
            }
        } else if(5980555813819279758L == dinamicAttrBuilderUserId) {
            if (attrValue instanceof Drawable) {
                errorDrawable = (Drawable) attrValue;
            }
        }
    }

    // When both specs are EXACTLY the node takes their sizes as given; otherwise the exact side is
    // kept, the other is derived from a width-to-height ratio, and both are raised to the
    // suggested minimum. For example, an exact width of 300 with a ratio of 1.5 gives a height of
    // (int)(300 / 1.5) = 200, and an exact height of 200 with the same ratio gives a width of 300.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int specWidthMode = DXWidgetNode.DXMeasureSpec.getMode(widthMeasureSpec);
        final int specHeightMode = DXWidgetNode.DXMeasureSpec.getMode(heightMeasureSpec);
        boolean widthNotExact = specWidthMode != View.MeasureSpec.EXACTLY;
        boolean heightNotExact = specHeightMode != View.MeasureSpec.EXACTLY;

        /**
         * width和height都有尺寸，绘制区域和容器一样大；
         */
        if (!widthNotExact && !heightNotExact) {
            int finalWith = DXWidgetNode.DXMeasureSpec.getSize(widthMeasureSpec);
            int finalHeight = DXWidgetNode.DXMeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(resolveSize(finalWith, widthMeasureSpec), resolveSize(finalHeight, heightMeasureSpec));
            return;
        }

        // A positive explicit ratio wins. Otherwise a non-empty imageUrl is looked up in the
        // shared cache, which has an entry only after some load listener stored one for that URL.
        // With no URL, a drawable gives its intrinsic width over height, skipped when the height
        // is not positive so there is no division by zero.
        double aspectRatioX = aspectRatio;

        /**
         * 没有设置宽高比，首先在缓存中寻找；设置了，就使用设置的aspsectRatio
         */
        if (aspectRatioX <= 0) {
            if (!TextUtils.isEmpty(imageUrl)) {
                Double cache = aspectRatioCache.get(imageUrl);
                if (cache != null) {
                    aspectRatioX = cache;
                }
            } else if (imageDrawable != null){
                final int width = imageDrawable.getIntrinsicWidth();
                final int height = imageDrawable.getIntrinsicHeight();
                if (height > 0) {
                    aspectRatioX = ((double) width)/height;
                }
            }
        }

        // When neither side is exact, or no positive ratio was found, the unknown sides stay 0
        // before the minimum is applied, which can leave a measured side at 0, the case
        // onRenderView checks before attaching its ratio-learning listener.
        int widthX = 0;
        int heightY = 0;

        // 宽不确定，高确定
        if (widthNotExact && !heightNotExact) {
            heightY = View.MeasureSpec.getSize(heightMeasureSpec);
            if (aspectRatioX > 0) {
                widthX = (int) (heightY * aspectRatioX);
            }
        // 宽确定，高不确定
        } else if (!widthNotExact && heightNotExact) {
            widthX = View.MeasureSpec.getSize(widthMeasureSpec);
            if (aspectRatioX > 0) {
                heightY = (int) (widthX / aspectRatioX);
            }
        }

        widthX = Math.max(widthX, getSuggestedMinimumWidth());
        heightY = Math.max(heightY, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(widthX, widthMeasureSpec), resolveSize(heightY, heightMeasureSpec));
    }

    // Uses the view built by the registered web image interface, or a plain ImageView when none is
    // registered; onRenderView casts the view to ImageView either way, so buildView has to return
    // an ImageView.
    @Override
    protected View onCreateView(Context context) {
        IDXWebImageInterface imageInterface = DXGlobalCenter.getWebImageInterface();
        if (imageInterface == null) {
            return new ImageView(context);
        }
        return imageInterface.buildView(context);
    }

    // Maps 1 to FIT_XY and 2 to CENTER_CROP; 0 and every other value give FIT_CENTER.
    protected void applyScaleType(final ImageView dxTxpImageView, int scaleType) {
        switch (scaleType) {
            case 0:
                dxTxpImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            case 1:
                dxTxpImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            case 2:
                dxTxpImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            default:
                dxTxpImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
        }
    }


    @Override
    public void onClone(DXWidgetNode oldWidgetNode, boolean top) {
        super.onClone(oldWidgetNode, top);

        if (!(oldWidgetNode instanceof DXTxpImageViewWidgetNodeBak)) {
            return;
        }

        DXTxpImageViewWidgetNodeBak dxtxpOldWidgetNode = (DXTxpImageViewWidgetNodeBak) oldWidgetNode;

        aspectRatio = dxtxpOldWidgetNode.aspectRatio;
        localImageUrl = dxtxpOldWidgetNode.localImageUrl;
        imageUrl = dxtxpOldWidgetNode.imageUrl;
        scaleType = dxtxpOldWidgetNode.scaleType;
        imageDrawable = dxtxpOldWidgetNode.imageDrawable;
        autoFit = dxtxpOldWidgetNode.autoFit;
        enableCache = dxtxpOldWidgetNode.enableCache;
        asyncLoad = dxtxpOldWidgetNode.asyncLoad;
        resourceName = dxtxpOldWidgetNode.resourceName;
        errorDrawable = dxtxpOldWidgetNode.errorDrawable;
        smartCrop = dxtxpOldWidgetNode.smartCrop;
        shapeType = dxtxpOldWidgetNode.shapeType;

}

    @Override
    protected void onRenderView(Context context, View view) {

        ImageView dxTxpImageView = (ImageView) view;

        DXImageWidgetNode.ImageOption option = new DXImageWidgetNode.ImageOption();

        applyScaleType(dxTxpImageView, scaleType);
        // 图片数据设置优先级: 1.url 2.ImageDrawable 3.localUrl 4.none
        if (!TextUtils.isEmpty(imageUrl)) {

            // 如果自适应宽或者高，则无法判断精确值。
            if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
                // Attached only when a measured side is 0. On load it stores the drawable's width
                // over height under imageUrl, so a 600 by 400 image stores 1.5, then requests
                // layout on the root node so that onMeasure can size this node from the cache.
                option.imageLoadListener = new DXImageWidgetNode.ImageLoadListener() {
                    @Override
                    public boolean onHappen(DXImageWidgetNode.ImageResult result) {
                        Drawable drawable = result.drawable;
                        if (drawable != null) {
                            final int width = drawable.getIntrinsicWidth();
                            final int height = drawable.getIntrinsicHeight();

                            if (height > 0) {
                                aspectRatioCache.put(imageUrl,
                                        ((double) width) / height);
                            }
                        }

                        DXWidgetNode dxWidgetNode = DXTxpImageViewWidgetNodeBak.this.getRuntimeContext().getRootWidgetNode();
                        if (dxWidgetNode != null) {
                            dxWidgetNode.requestLayout();
                        }

                        return false;
                    }
                };
            }
        } else if (imageDrawable != null) {
            showDrawable(dxTxpImageView, imageDrawable);
        } else if (!TextUtils.isEmpty(localImageUrl)) {
            loadImage(dxTxpImageView, localImageUrl);
        } else {
            // With no source at all the view is cleared so no earlier image stays on it.
            dxTxpImageView.setImageDrawable(null);
        }

        // A drawable resource named by resourceName takes precedence as the error image;
        // errorDrawable is used only when that lookup gives 0, which includes an empty
        // resourceName.
        if(option.needErrorImage()) {
            option.errorResId = getDrawableResId(context, resourceName);
            if (option.errorResId == 0) {
                option.errorDrawable = errorDrawable;
            }
        }

        if (needSetBackground) {
            // A positive cornerRadius is repeated for all four corners; otherwise the corners are
            // listed clockwise from top left, each -1 unless set.
            option.cornerRadii =  cornerRadius > 0 ? new int[]{cornerRadius,cornerRadius,cornerRadius,cornerRadius} :
                    new int[] { cornerRadiusLeftTop, cornerRadiusRightTop, cornerRadiusRightBottom ,cornerRadiusLeftBottom };
        }

        if (needSetBackground) {
            option.borderWidth = borderWidth;
            option.borderColor = borderColor;
        }

        // A width of -2 with a height other than -2 yields "heightLimit", and the reverse yields
        // "widthLimit"; when both or neither are -2, sizeLimitType is left unset.
        if (layoutWidth == -2 && layoutHeight != -2) {
            option.sizeLimitType = "heightLimit";
        } else if (layoutWidth != -2 && layoutHeight == -2) {
            option.sizeLimitType = "widthLimit";
        }

        option.cacheEnabled = enableCache;

        IDXWebImageInterface webImage = DXGlobalCenter.getWebImageInterface();
        // Without a registered interface the option is never passed on, so URL images are not
        // loaded at all.
        if (webImage == null) {
            return;
        }
        webImage.setImage(dxTxpImageView, imageUrl, option);
    }


    // Applies only a solid backgroundColor, and only when needSetBackground is set; corner and
    // border values go to the image option in onRenderView instead.
    @Override
    public void onSetBackground(View rootView) {
        if (needSetBackground) {
            rootView.setBackgroundColor(backgroundColor);
        }
    }

    public static interface ImageLoadListener {
        public boolean onHappen(DXImageWidgetNode.ImageResult result);
    }

    /**
     * to override
     *
     * @param dxTxpImageView
     * @param drawable
     */
    protected void showDrawable(ImageView dxTxpImageView, Drawable drawable) {
        dxTxpImageView.setImageDrawable(drawable);
    }

    // Does nothing when the view's current-name tag already equals this URL. An asynchronous load
    // only records the URL as pending and does not touch the current tag here, while a synchronous
    // load sets the drawable and the current tag at once. A null URL clears both the drawable and
    // the current tag.
    protected void loadImage(ImageView dxTxpImageView, String url) {
        if (url == null) {
            dxTxpImageView.setImageDrawable(null);
            dxTxpImageView.setTag(DinamicTagKey.TAG_CURRENT_IMAGE_NAME, (String) null);
            return;
        }

        if (url.equals((String) dxTxpImageView.getTag(DinamicTagKey.TAG_CURRENT_IMAGE_NAME))) {
            return;
        }

        DXImageWidgetNode.LoadDrawableTask task = new DXImageWidgetNode.LoadDrawableTask(dxTxpImageView, url);

        if (asyncLoad) {
            dxTxpImageView.setTag(DinamicTagKey.TAG_PENDING_IMAGE_NAME, url);
            DXRunnableManager.executeAsyncTask(task);
        } else {
            dxTxpImageView.setImageDrawable(task.loadDrawable());
            dxTxpImageView.setTag(DinamicTagKey.TAG_CURRENT_IMAGE_NAME, url);
        }
    }

    // Returns 0 for a null context, an empty name or any exception during lookup. Results are
    // cached by name, including the 0 that getIdentifier returns for a missing drawable, so a
    // missing name is not looked up again while it stays in the 100-entry cache.
    public static int getDrawableResId(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)){
            return 0;
        }

        Integer id = resourceIdCache.get(name);
        try {
            if (id == null) {
                id = context.getResources().getIdentifier(name, "drawable",
                        context.getPackageName());
                resourceIdCache.put(name, id);
            }
        } catch (Exception e) {
            return 0;
        }
        return id;
    }

    @Override
    protected void onBindEvent(Context context, View view, long nativeCallPtr) {
        super.onBindEvent(context, view, nativeCallPtr);
    }
}
