/*
 * Supplies the pages of a ViewPager in which each edited image is shown in a GPU image view held
 * by a prebuilt page item. instantiateItem attaches that item's own view to the pager, then fills
 * its image view in one of two ways. If the item already holds a bitmap, that bitmap is used. If
 * it carries a media image, the file is loaded at screen size through the shared image loader.
 * Each bitmap placed in a page is reported to the OnBitmapLoadedListener, so that listener should
 * be set before pages are created. destroyItem only detaches the view, which stays with its page
 * item.
 */
package com.taobao.android.pissarro.album.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.adaptive.image.ImageLoaderListener;
import com.taobao.android.pissarro.adaptive.image.ImageOptions;
import com.taobao.android.pissarro.adaptive.image.ImageResult;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.edit.fragment.ImageMultipleEditFragment;
import com.taobao.taopai.business.image.external.BitmapSize;
import com.taobao.taopai.business.image.util.BitmapSizeUtil;
import com.taobao.android.pissarro.view.FeatureGPUImageView;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * ViewPager适配器，这里的图片尺寸要控制在屏幕尺寸以内
 */
public class MultipleEditAdapter extends PagerAdapter {

    private Context mContext;

    private List<ImageMultipleEditFragment.PageItem> mData;

    private OnBitmapLoadedListener mOnBitmapLoadedListener;

    private int mCurrentPosition = -1;

    /**
     * Keeps the given list itself; getCount and instantiateItem read it on every call, so it has
     * to stay in step with the pager.
     */
    public MultipleEditAdapter(Context context, List<ImageMultipleEditFragment.PageItem> data) {
        mContext = context;
        mData = data;
    }

    /**
     * Called with every bitmap put into a page, whether it was already in memory or loaded from a
     * path.
     */
    public interface OnBitmapLoadedListener {
        void onBitmapLoaded(Bitmap bitmap);
    }

    @Override
    public void destroyItem (@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        ImageMultipleEditFragment.PageItem pageItem = mData.get(position);

        // View中包含GPUImageView
        final View itemView = pageItem.itemView;
        final FeatureGPUImageView gpuImageView = pageItem.getGPUImageView();

        // The page item's own view is attached as is, so the same view object returns each time
        // the pager recreates this position.
        container.addView(itemView);

        MediaImage mediaImage = pageItem.mediaImage;
        // An item with no media image uses its in-memory bitmap; if that is null too, the page is
        // added empty and the listener is not called.
        if (mediaImage == null) {
            Bitmap bitmap = pageItem.bitmap;
            if (bitmap != null) {
                // Multiplying by 1.0f forces float division: a 1080 by 1920 bitmap gives 0.5625,
                // where integer division would give 0.
                gpuImageView.setRatio(bitmap.getWidth() * 1.0f / pageItem.bitmap.getHeight());
                gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
                gpuImageView.setImage(pageItem.bitmap);
                if (mOnBitmapLoadedListener != null) {
                    mOnBitmapLoadedListener.onBitmapLoaded(pageItem.bitmap);
                }
            }
        } else {
            String path = mediaImage.getPath();
            // The loader is asked for the screen's width and height as its override size.
            BitmapSize screenSize = BitmapSizeUtil.getScreenSize(mContext);
            // 规定GPUImageView的图片分辨率为屏幕尺寸
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.setOverrideSize(screenSize.getWidth(), screenSize.getHeight());
            ImageOptions options = builder.build();

            Pissarro.getImageLoader().display(path, options, new ImageLoaderListener() {
                @Override
                public void onSuccess(ImageResult imageResult) {
                    // The drawable is cast to BitmapDrawable, so the loader must deliver one here;
                    // a null bitmap leaves the page and listener untouched.
                    Bitmap bitmap = ((BitmapDrawable) imageResult.getDrawable()).getBitmap();
                    if (bitmap == null) {
                        return;
                    }
                    // Unlike the in-memory path, the listener hears of the bitmap before it is
                    // set, and the image is center-cropped rather than fitted inside.
                    if (mOnBitmapLoadedListener != null) {
                        mOnBitmapLoadedListener.onBitmapLoaded(bitmap);
                    }
                    gpuImageView.setRatio(bitmap.getWidth() * 1.0f / bitmap.getHeight());
                    gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_CROP);
                    gpuImageView.setImage(bitmap);
                }

                @Override
                public void onFailure() {
                }
            });
        }

        return itemView;
    }

    public void setOnBitmapLoadedListener(OnBitmapLoadedListener listener) {
        mOnBitmapLoadedListener = listener;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key object.
        return view == object;
    }
}
