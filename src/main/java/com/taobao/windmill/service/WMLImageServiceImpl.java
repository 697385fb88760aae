/*
 * Loads images with the Phenix library for Windmill callers. setImageUrl posts its work to the
 * main thread, where it cancels any earlier request whose PhenixTicket is stored in the view's
 * tag. It then resolves a size-adapted URL from the view's dimensions and an ImageStrategy, and
 * stores the new request's ticket in the tag. The success listener holds the view weakly and sets
 * the loaded drawable. When a blur radius is set, the bitmap first goes through
 * BlurTool.asyncBlur. loadImage instead hands the drawable to an ImageListener and touches no
 * view.
 */
package com.taobao.windmill.service;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.compat.effects.BlurBitmapProcessor;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.ImageStrategyDecider;
import com.taobao.windmill.bundle.AliWML;
import com.alibaba.aliweex.utils.BlurTool;
import com.taobao.windmill.bundle.container.utils.LogUtils;

import java.lang.ref.WeakReference;

public class WMLImageServiceImpl implements IWMLImageService {

    /**
     * Bound to the main looper, so the view access and tag handling in setImageUrl run on the UI
     * thread whatever thread the caller is on.
     */
    private Handler handler;

    public WMLImageServiceImpl() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The business name depends on isSharpen, "weappsharpen" or "weapp", and a null policy counts
     * as not sharpened. sizeLimitType must match a SizeLimitType constant name exactly, including
     * case.
     */
    private ImageStrategyConfig getConfig(ImageStrategy policy) {
        String bizName = policy != null && policy.isSharpen ? "weappsharpen" : "weapp";
        ImageStrategyConfig.Builder b = ImageStrategyConfig.a(bizName, 70);

        if (policy != null && !TextUtils.isEmpty(policy.sizeLimitType)) {
            // valueOf throws IllegalArgumentException if sizeLimitType does not match an enum
            // constant name exactly; an unknown value is logged and ignored.
            try {
                b.a(ImageStrategyConfig.SizeLimitType.valueOf(policy.sizeLimitType));
            } catch (IllegalArgumentException e) {
                LogUtils.e(e.getMessage(), "", e);
            }
        }

        return b.a();
    }

    /**
     * Prefers the layout params' width and height and falls back to the measured size only when
     * there are no layout params. Layout params may hold MATCH_PARENT (-1) or WRAP_CONTENT (-2),
     * which are passed to the decider as they are.
     */
    public String decideUrl(ImageView iv, String url, ImageStrategy policy) {
        ImageStrategyConfig config = getConfig(policy);
        if (config == null) {
            return url;
        }

        int maxHeight = 0;
        int maxWidth = 0;
        if (iv.getLayoutParams() != null){
            maxHeight = iv.getLayoutParams().height;
            maxWidth = iv.getLayoutParams().width;
        }else{
            maxHeight = iv.getHeight();
            maxWidth = iv.getWidth();
        }
        String imageUrl = ImageStrategyDecider.a(url, maxWidth, maxHeight, config);
        return imageUrl;
    }

    /**
     * A null view or empty URL returns the URL unchanged, so empty URLs never reach the strategy
     * decider.
     */
    public String getImageRealURL(ImageView imgView, String imgUrl, ImageStrategy imageStrategy) {
        if (imgView == null || TextUtils.isEmpty(imgUrl)) {
            return imgUrl;
        }

        return decideUrl(imgView, imgUrl, imageStrategy);
    }

    /**
     * A blur processor is added only when blurRadius is greater than 0. The listener is called
     * only for a non-null drawable. No failure listener is registered here, so a failed load
     * produces no callback.
     */
    @Override
    public void loadImage(String url, ImageStrategy strategy, final ImageListener listener) {
        PhenixCreator creator = Phenix.n().b(url);
        if (strategy != null && strategy.blurRadius > 0) {
            creator.a(new BitmapProcessor[]{new BlurBitmapProcessor(AliWML.getInstance().getApplicationContext(), strategy.blurRadius)});
        }

        creator.d(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                BitmapDrawable drawable = event.c();
                if (drawable != null && listener != null) {
                    listener.onImageFinish(drawable);
                }
                return false;
            }
        }).a();
    }

    /**
     * Holds the view through a WeakReference so a pending load does not keep a discarded view
     * alive; if the view was collected, the result is ignored.
     */
    static class WMLSucPhenixListener implements IPhenixListener<SuccPhenixEvent> {
        private static final String DRAWABLE_KEY = "drawable";
        private WeakReference<ImageView> mImageViewRef;
        private ImageStrategy mImageStrategy;
        private String mUrl;

        WMLSucPhenixListener(ImageStrategy imageStrategy, ImageView imageView, String url) {
            mImageStrategy = imageStrategy;
            mImageViewRef = new WeakReference<>(imageView);
            mUrl = url;
        }

        @Override
        public boolean onHappen(SuccPhenixEvent succEvent) {
            final BitmapDrawable drawable = succEvent.c();

            final ImageView mImageView = mImageViewRef.get();
            if (mImageView == null) return false;

            if (drawable != null) {
                // With a blur radius, the blurred bitmap replaces the image when BlurTool reports
                // completion. If building or setting it throws, the unblurred drawable is shown
                // instead. A drawable with no bitmap is set unblurred.
                if (mImageStrategy != null && mImageStrategy.blurRadius > 0) {
                    if (drawable.getBitmap() != null) {
                        BlurTool.asyncBlur(drawable.getBitmap(), mImageStrategy.blurRadius, new BlurTool.OnBlurCompleteListener() {
                            @Override
                            public void onBlurComplete(@NonNull Bitmap bitmap) {
                                try {
                                    // The view's resources give the new BitmapDrawable the screen
                                    // density, so it is not drawn at the wrong scale.
                                    mImageView.setImageDrawable(new BitmapDrawable(mImageView.getContext().getResources(), bitmap));
                                } catch (Exception ecp) {
                                    try {
                                        LogUtils.e(ecp.getMessage(), "", ecp);
                                        mImageView.setImageDrawable(drawable);
                                    } catch (Exception ecp1) {
                                        LogUtils.e(ecp1.getMessage(), "", ecp);
                                    }
                                }
                            }
                        });
                    } else {
                        try {
                            mImageView.setImageDrawable(drawable);
                        } catch (Exception e) {
                            LogUtils.e(e.getMessage(), "", e);
                        }
                    }
                } else {
                    mImageView.setImageDrawable(drawable);
                }
            }
            return false;
        }
    }


    /**
     * Checks the weak view reference and returns false whether or not the view is still alive,
     * leaving the view unchanged on failure.
     */
    static class WMLFailPhenixListener implements IPhenixListener<FailPhenixEvent> {

        private WeakReference<ImageView> mImageViewRef;
        private ImageStrategy mImageStrategy;
        private String mUrl;

        WMLFailPhenixListener(ImageStrategy imageStrategy, ImageView imageView, String url) {
            mImageStrategy = imageStrategy;
            mImageViewRef = new WeakReference<>(imageView);
            mUrl = url;
        }

        @Override
        public boolean onHappen(FailPhenixEvent failEvent) {
            ImageView mImageView = mImageViewRef.get();
            if (mImageView == null) {
                return false;
            }
            return false;
        }
    }

    /**
     * Every step runs inside the posted Runnable, and a null view is ignored. Cancelling the
     * ticket held in the tag keeps an older, slower load from replacing the newer image. Because
     * the tag is overwritten with the new ticket, the view's tag must not carry other data. An
     * empty URL clears the image.
     */
    @Override
    public void setImageUrl(final ImageView imgView, final String imgUrl, final ImageStrategy imageStrategy) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (imgView != null) {
                    if (imgView.getTag() instanceof PhenixTicket) {
                        ((PhenixTicket)imgView.getTag()).cancel();
                    }
                    if (TextUtils.isEmpty(imgUrl)) {
                        imgView.setImageDrawable(null);
                    } else {
                        final String url = getImageRealURL(imgView, imgUrl, imageStrategy);
                        PhenixCreator creator = Phenix.n().b(url);
                        creator.a((View) imgView);
                        creator.e(true);
                        // Both listeners receive the resolved URL rather than the caller's
                        // original imgUrl.
                        creator.d(new WMLSucPhenixListener(imageStrategy, imgView, url));
                        creator.b(new WMLFailPhenixListener(imageStrategy, imgView, url));
                        imgView.setTag(creator.a());
                    }
                }
            }
        });

    }

}
