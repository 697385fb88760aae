/*
 * Loads images through Phenix and applies an ImageStrategy of blur, rounded corners, sharpening
 * and size limits. setImageUrl first rewrites the URL through ImageStrategyDecider using the
 * view's size. It then cancels the view's previous request, starts a new one and keeps that
 * request's ticket in the view tag. The success listener sets the drawable, passing it through
 * BlurTool.asyncBlur first when the strategy asks for a blur. loadImage fetches without a view and
 * hands the drawable to an ImageListener, with blur or rounded corners attached as a Phenix
 * processor.
 */
package com.alibaba.triver.kit.alibaba.proxy;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.alibaba.utils.BlurTool;
import com.alibaba.triver.kit.api.proxy.IImageProxy;
import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.compat.effects.BlurBitmapProcessor;
import com.taobao.phenix.compat.effects.RoundedCornersBitmapProcessor;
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

    private ImageStrategyConfig getConfig(ImageStrategy strategy) {
        // Only isSharpen picks the config name, and a null strategy gets the plain "weapp" name.
        ImageStrategyConfig.Builder builder = ImageStrategyConfig.a((strategy != null && strategy.isSharpen) ? "weappsharpen" : "weapp", 70);
        if (strategy != null && !TextUtils.isEmpty(strategy.sizeLimitType)) {
            // sizeLimitType must name a SizeLimitType constant exactly. Otherwise valueOf throws
            // IllegalArgumentException, which is logged and ignored here.
            try {
                builder.a(ImageStrategyConfig.SizeLimitType.valueOf(strategy.sizeLimitType));
            } catch (IllegalArgumentException e) {
                RVLogger.e(e.getMessage(), "", e);
            }
        }
        return builder.a();
    }


    /**
     * 统一图片策略处理方式
     *
     * @param view1         imageview
     * @param originUri     原始图片路径
     * @param imageStrategy strategy
     * @return 处理后的图片路径
     */
    public String decideUrl(final ImageView view1, String originUri, ImageStrategy imageStrategy) {
        final ImageStrategyConfig config = getConfig(imageStrategy);
        if (config == null) {
            return originUri;
        }
        // Layout params take priority over the measured size. They may hold MATCH_PARENT (-1) or
        // WRAP_CONTENT (-2), which reach the decider unchanged, while a view not yet laid out
        // reports 0 from getWidth and getHeight.
        int height, width;
        if (view1.getLayoutParams() != null) {
            height = view1.getLayoutParams().height;
            width = view1.getLayoutParams().width;
        } else {
            height = view1.getHeight();
            width = view1.getWidth();
        }
        return ImageStrategyDecider.a(originUri, width, height, config);
    }


    /**
     * Returns the URI unchanged when there is no view to size against or nothing to rewrite, so
     * decideUrl always receives a non-null view from here.
     */
    public String getImageRealURL(final ImageView view1, String originUri, ImageStrategy imageStrategy) {
        if (view1 == null || TextUtils.isEmpty(originUri)) {
            return originUri;
        }
        return decideUrl(view1, originUri, imageStrategy);
    }


    @Override
    public void loadImage(String originUri, ImageStrategy imageStrategy, final ImageListener listener) {
        final PhenixCreator creator = Phenix.n().b(originUri);
        // Blur wins: a strategy with both blurRadius and roundCornerRadius above 0 gets only the
        // blur processor.
        if (null != imageStrategy && imageStrategy.blurRadius > 0) {
            creator.a(new BitmapProcessor[]{new BlurBitmapProcessor(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), imageStrategy.blurRadius)});
        } else if (null != imageStrategy && imageStrategy.roundCornerRadius > 0) {
            creator.a(new BitmapProcessor[]{new RoundedCornersBitmapProcessor(imageStrategy.roundCornerRadius, 0)});
        }

        // The listener hears only of successful loads, and only when the drawable is non-null.
        creator.d(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                BitmapDrawable drawable = succPhenixEvent.c();
                if (null != drawable && null != listener) {
                    listener.onImageFinish(drawable);
                }
                return false;
            }
        });

        creator.a();
    }


    @Override
    public void setImageUrl(final ImageView view, String originUri, ImageStrategy imageStrategy) {
        if (view == null) {
            return;
        }

        // The tag holds the PhenixTicket of this view's last request; other tag values are not
        // cancelled, but the tag is overwritten below.
        if (view.getTag() instanceof PhenixTicket) {
            // 对一个 view 而言，只有最后一次请求有效
            ((PhenixTicket) view.getTag()).cancel();
        }

        if (TextUtils.isEmpty(originUri)) {
            // An empty URI clears the image; the cancelled ticket stays in the tag.
            view.setImageDrawable(null);
            return;
        }

        // Both listeners receive the rewritten URL, not the original.
        originUri = getImageRealURL(view, originUri, imageStrategy);
        PhenixCreator creator = Phenix.n().b(originUri);
        creator.a((View) view);
        creator.e(true);

        // A blur is applied once, by WMLSucPhenixListener, so rounded corners apply only without
        // one.
        if (null != imageStrategy && imageStrategy.blurRadius <= 0 && imageStrategy.roundCornerRadius > 0) {
            creator.a(new BitmapProcessor[]{new RoundedCornersBitmapProcessor(imageStrategy.roundCornerRadius, 0)});
        }

        creator.d(new WMLSucPhenixListener(imageStrategy, view, originUri));
        creator.b(new WMLFailPhenixListener(imageStrategy, view, originUri));

        PhenixTicket ticket = creator.a();
        // Stored so the next setImageUrl on this view can cancel this request.
        view.setTag(ticket);
    }


    /**
     * Puts a successful load on the view; when the strategy asks for a blur, the bitmap goes
     * through BlurTool first.
     */
    static class WMLSucPhenixListener implements IPhenixListener<SuccPhenixEvent> {

        private static final String DRAWABLE_KEY = "drawable";
        private ImageStrategy mImageStrategy;
        /**
         * A weak reference, so a pending load does not keep a discarded view alive; once the view
         * is collected, the result is dropped.
         */
        private WeakReference<ImageView> mImageViewRef;
        private String mUrl;

        WMLSucPhenixListener(ImageStrategy imageStrategy, ImageView imageView, String url) {
            mImageStrategy = imageStrategy;
            mImageViewRef = new WeakReference<>(imageView);
            mUrl = url;
        }

        @Override
        public boolean onHappen(final SuccPhenixEvent succPhenixEvent) {
            BitmapDrawable bitmapDrawable = succPhenixEvent.c();

            final Drawable drawable = bitmapDrawable;
            final ImageView mImageView = mImageViewRef.get();
            if (mImageView == null) {
                return false;
            }

            if (bitmapDrawable != null) {
                // With a blur, the view is updated only after blurring completes. If building or
                // setting the blurred drawable throws, the unblurred drawable is set instead. A
                // drawable without a bitmap is set as it is.
                if (mImageStrategy != null && mImageStrategy.blurRadius > 0) {
                    if (bitmapDrawable.getBitmap() != null) {
                        BlurTool.asyncBlur(bitmapDrawable.getBitmap(), mImageStrategy.blurRadius,
                                new BlurTool.OnBlurCompleteListener() {
                                    @Override
                                    public void onBlurComplete(@NonNull Bitmap bitmap) {
                                        try {
                                            Drawable bitmapDrawable = new BitmapDrawable(mImageView.getContext().getResources(), bitmap);
                                            mImageView.setImageDrawable(bitmapDrawable);
                                        } catch (Exception e1) {
                                            try {
                                                RVLogger.e(e1.getMessage(), "", e1);
                                                mImageView.setImageDrawable(drawable);
                                            } catch (Exception e2) {
                                                RVLogger.e(e2.getMessage(), "", e1);
                                            }
                                        }
                                    }
                                });

                    } else {
                        try {
                            mImageView.setImageDrawable(bitmapDrawable);
                        } catch (Exception e) {
                            RVLogger.e(e.getMessage(), "", e);
                        }
                    }
                } else {
                    mImageView.setImageDrawable(bitmapDrawable);
                }
            }
            return false;
        }
    }

    /**
     * Holds the view weakly like the success listener, and in both branches leaves the view
     * unchanged and returns false.
     */
    static class WMLFailPhenixListener implements IPhenixListener<FailPhenixEvent> {

        private ImageStrategy mImageStrategy;
        private WeakReference<ImageView> mImageViewRef;
        private String mUrl;

        WMLFailPhenixListener(ImageStrategy imageStrategy, ImageView imageView, String url) {
            mImageStrategy = imageStrategy;
            mImageViewRef = new WeakReference<>(imageView);
            mUrl = url;
        }

        @Override
        public boolean onHappen(FailPhenixEvent failPhenixEvent) {
            final ImageView mImageView = mImageViewRef.get();
            if (mImageView == null) {
                return false;
            }

            return false;
        }
    }

}
