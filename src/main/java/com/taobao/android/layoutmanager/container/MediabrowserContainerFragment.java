/*
 * Shows a media page with an opening zoom animation. Using the first entry of the "extraData" JSON
 * array in the container's request params, it places an image view at the entry's on-screen
 * position and size. It loads the image with the default loader, then animates the view to screen
 * width, keeping the image's aspect ratio and centring it. Rendered nodes fill a white container,
 * as in the default fragment.
 */
package com.taobao.android.layoutmanager.container;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterFactory;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ImageLoader;
import com.taobao.tao.flexbox.layoutmanager.core.TNode;
import com.taobao.tao.flexbox.layoutmanager.util.ResUtil;

import java.util.List;
import java.util.Map;

public class MediabrowserContainerFragment extends BaseContainerFragment {

    /**
     * Holds one entry of the extraData JSON array; left and top are screen coordinates, and top
     * includes the status bar.
     */
    public static class Image {
        public String imageUrl;
        public int width;
        public int height;
        public int left;
        public int top;
    }

    private ImageView mAnimationImageView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAnimationImageView = new ImageView(getContext());
        mAnimationImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Without params, extraData or at least one parsed image, no animation view is added.
        Map<String, String> requestParams = getContainerDelegate().getParams();
        if (requestParams != null && !requestParams.isEmpty()) {
            String jsonString = requestParams.get("extraData");
            List<Image> images = JSON.parseArray(jsonString, Image.class);
            if (images != null && !images.isEmpty()) {
                final Image image = images.get(0);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(image.width, image.height);
                params.leftMargin = image.left;
                // The status bar height is subtracted because the margin is measured inside the
                // content view, which starts below the status bar.
                params.topMargin = image.top - ResUtil.getStatusBarHeight(getContext());
                getContentView().addView(mAnimationImageView, 0, params);
                //使用default
                AdapterFactory.getInstance().getDefaultImageLoader().loadImage(
                        getContext(), image.imageUrl, -1, -1,
                        new ImageLoader.ImageLoadCallback() {
                            @Override
                            public void onImageLoaded(BitmapDrawable bitmapDrawable) {
                                //载入图片并且动画
                                if (getContext() == null) {
                                    return;
                                }
                                mAnimationImageView.setImageDrawable(bitmapDrawable);
                                // Example: with a 1080 px screen, a 540x720 bitmap gives a
                                // 1080x1440 target. A 300x400 image at left 100 and top 500, with
                                // a 60 px status bar, moves by x 290 and y 80 and scales 3.6 times
                                // about its centre. That places its centre at x 540 and y 720
                                // within the content view.
                                Point imageTargetSize = computeTargetImageSize(bitmapDrawable);
                                mAnimationImageView.animate()
                                        .translationXBy((imageTargetSize.x - image.width)/2-image.left)
                                        .translationYBy((imageTargetSize.y - image.height)/2-image.top
                                                +ResUtil.getStatusBarHeight(getContext()))
                                        .scaleX(imageTargetSize.x*1.0f/image.width)
                                        .scaleY(imageTargetSize.y*1.0f/image.height)
                                        .setDuration(300)
                                        .start();
                            }
                            @Override
                            public void onImageLoadFailed() {
                                //do nothing
                            }
                        });
            }
        }
    }

    @Override
    public void onRenderNode(TNode node) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        getTNodeContainer().addView(node.getView(), layoutParams);
    }

    @Override
    protected ViewGroup createContainerView() {
        ViewGroup vg = super.createContainerView();
        vg.setBackgroundColor(Color.WHITE);
        return vg;
    }

    /**
     * For example, a 540x720 bitmap on a 1080 px wide display gives 1080x1440; the height is
     * truncated to an int.
     */
    private Point computeTargetImageSize(BitmapDrawable bitmapDrawable) {
        //按屏幕宽度等比例缩放
        Point point = new Point();
        int width = bitmapDrawable.getIntrinsicWidth();
        int height = bitmapDrawable.getIntrinsicHeight();
        point.x = getContext().getResources().getDisplayMetrics().widthPixels;
        point.y = (int)(((point.x*1.0f)/width)*height);
        return point;
    }
}
