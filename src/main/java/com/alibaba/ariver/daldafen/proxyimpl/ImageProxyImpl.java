/*
 * Loads mini-app images with the Phenix loader. setImageUrl is the main path. It cancels the
 * request still tied to the view and rewrites the URL with ImageStrategyDecider, using the view's
 * size and a config built from the ImageStrategy. It then starts a new request whose result goes
 * to WmlSucPhenixListener, which applies an optional blur before setting the drawable. loadImage
 * fetches a URL with no view, hands the drawable to a callback, and does any blur through a bitmap
 * processor instead. Between calls, the view's tag holds the value returned when its request
 * started.
 */
package com.alibaba.ariver.daldafen.proxyimpl;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.aliweex.utils.BlurTool;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.triver.kit.api.proxy.IImageProxy;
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

import java.lang.ref.WeakReference;

public class ImageProxyImpl implements IImageProxy {

    /**
     * A null strategy counts as not sharpened. A size limit is added only when sizeLimitType is
     * non-empty, and that string must match a SizeLimitType name exactly because it goes through
     * valueOf.
     */
    private ImageStrategyConfig getConfig(ImageStrategy imageStrategy) {
        String bizName = imageStrategy != null && imageStrategy.isSharpen ? "weappsharpen" : "weapp";
        ImageStrategyConfig.Builder builder = ImageStrategyConfig.a(bizName, 70);
        if (imageStrategy != null && !TextUtils.isEmpty(imageStrategy.sizeLimitType)) {
            builder.a(ImageStrategyConfig.SizeLimitType.valueOf(imageStrategy.sizeLimitType));
        }
        return builder.a();
    }

    /**
     * Uses the layout params' height and width when params exist, and these can be MATCH_PARENT
     * (-1) or WRAP_CONTENT (-2) rather than pixels. Only without params does it fall back to the
     * measured size, which is 0 before layout. The view must be non-null; getImageRealURL checks
     * that.
     */
    public String decideUrl(ImageView view, String url, ImageStrategy imageStrategy) {
        int viewHeight;
        int viewWidth;
        ImageStrategyConfig config = getConfig(imageStrategy);
        // A null config leaves the URL unchanged.
        if (config == null) {
            return url;
        }

        if (view.getLayoutParams() != null) {
            viewHeight = view.getLayoutParams().height;
            viewWidth = view.getLayoutParams().width;
        } else {
            viewHeight = view.getHeight();
            viewWidth = view.getWidth();
        }

        String imageUrl = ImageStrategyDecider.a(url, viewWidth, viewHeight, config);
        return imageUrl;
    }

    /**
     * A null view or an empty URL returns the URL exactly as given, so decideUrl is never reached
     * with a null view from here.
     */
    public String getImageRealURL(ImageView view, String url, ImageStrategy imageStrategy) {
        if (view == null || TextUtils.isEmpty(url)) {
            return url;
        }
        return decideUrl(view, url, imageStrategy);
    }

    @Override
    public void loadImage(String url, final ImageStrategy imageStrategy, final IImageProxy.ImageListener listener) {
        PhenixCreator creator = Phenix.n().b(url);
        // A BlurBitmapProcessor is handed to the creator only for a positive blurRadius. It is
        // built with the application context from RVEnvironmentService, so no view is needed.
        if (imageStrategy != null && imageStrategy.blurRadius > 0) {
            creator.a(new BitmapProcessor[]{new BlurBitmapProcessor(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), imageStrategy.blurRadius)});
        }

        creator.d(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                BitmapDrawable drawable = event.c();
                // Only a non-null drawable reaches the listener, and nothing here calls the
                // listener when no drawable arrives.
                if (drawable != null && listener != null) {
                    listener.onImageFinish(drawable);
                }
                return false;
            }
        });
        creator.a();
    }

    @Override
    public void setImageUrl(ImageView view, final String url, ImageStrategy imageStrategy) {
        if (view != null) {
            // Cancelling the earlier request tied to this view keeps a slow old image from landing
            // after a newer URL, as can happen when views are reused.
            if (view.getTag() instanceof PhenixTicket) {
                ((PhenixTicket) view.getTag()).cancel();
            }

            if (TextUtils.isEmpty(url)) {
                // An empty URL clears the image and starts no request; the old tag stays on the
                // view.
                view.setImageDrawable(null);
            } else {
                String realURL = getImageRealURL(view, url, imageStrategy);
                PhenixCreator creator = Phenix.n().b(realURL);
                creator.a((View) view);
                creator.e(true);
                // Both listeners get the rewritten URL, not the one passed in.
                creator.d(new WmlSucPhenixListener(imageStrategy, view, realURL));
                creator.b(new WmlFailPhenixListener(imageStrategy, view, realURL));
                // This stored value is what the next call checks and cancels when it is a
                // PhenixTicket.
                view.setTag(creator.a());
            }
        }
    }

    /**
     * Sets a loaded image on its view, blurring it first when the strategy has a positive
     * blurRadius. The view is held weakly so a pending request does not keep a discarded view
     * alive; once the view is collected, the result is dropped.
     */
    static class WmlSucPhenixListener implements IPhenixListener<SuccPhenixEvent> {
        private static final String DRAWABLE_KEY = "drawable";

        private WeakReference<ImageView> imageViewRef;
        private ImageStrategy imageStrategy;
        private String mUrl;

        WmlSucPhenixListener(ImageStrategy imageStrategy, ImageView view, String url) {
            this.imageStrategy = imageStrategy;
            this.imageViewRef = new WeakReference<>(view);
            this.mUrl = url;
        }

        @Override
        public boolean onHappen(SuccPhenixEvent event) {
            BitmapDrawable bitmapDrawable = event.c();
            final Drawable drawable = bitmapDrawable;
            final ImageView mImageView = imageViewRef.get();
            if (mImageView == null) {
                return false;
            }
            // A null drawable leaves the view as it was.
            if (bitmapDrawable != null) {
                if (imageStrategy != null && imageStrategy.blurRadius > 0) {
                    // A drawable without a bitmap cannot be blurred, so it is shown as is.
                    if (bitmapDrawable.getBitmap() == null) {
                        try {
                            mImageView.setImageDrawable(bitmapDrawable);
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    } else {
                        // The blurred bitmap arrives in onBlurComplete. If wrapping or setting it
                        // throws, the unblurred drawable is set instead, and a second failure is
                        // swallowed.
                        BlurTool.a(bitmapDrawable.getBitmap(), imageStrategy.blurRadius, new BlurTool.OnBlurCompleteListener() {
                            @Override
                            public void onBlurComplete(@NonNull Bitmap bitmap) {
                                try {
                                    // Wrapping with the view's resources gives the drawable the
                                    // display's density.
                                    Drawable blurDrawable = new BitmapDrawable(mImageView.getContext().getResources(), bitmap);
                                    mImageView.setImageDrawable(blurDrawable);
                                } catch (Exception e) {
                                    try {
                                        e.getMessage();
                                        mImageView.setImageDrawable(drawable);
                                    } catch (Exception ie) {
                                        ie.getMessage();
                                    }
                                }
                            }
                        });
                    }
                } else {
                    mImageView.setImageDrawable(bitmapDrawable);
                }
            }
            return false;
        }
    }

    /**
     * Holds the same view, strategy and URL as the success listener, but a failed load changes
     * nothing on the view. It returns false whether or not the view is still alive.
     */
    static class WmlFailPhenixListener implements IPhenixListener<FailPhenixEvent> {

        private WeakReference<ImageView> mImageViewRef;
        private ImageStrategy mImageStrategy;
        private String mUrl;

        WmlFailPhenixListener(ImageStrategy imageStrategy, ImageView view, String url) {
            mImageStrategy = imageStrategy;
            mImageViewRef = new WeakReference<>(view);
            mUrl = url;
        }

        @Override
        public boolean onHappen(FailPhenixEvent failPhenixEvent) {
            ImageView mImageView = mImageViewRef.get();
            if (mImageView == null) {
                return false;
            }
            return false;
        }
    }
}
