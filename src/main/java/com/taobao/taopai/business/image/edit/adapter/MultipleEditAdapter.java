/*
 * Pages a list of edit items in a ViewPager, loading each item's image by path and drawing it into
 * the item's GPU view. Each page reuses the view its item already holds, and that view serves as
 * the page key. While an image loads, non-local items show a loading state in an info container; a
 * failure switches it to a retry state whose button runs the same load again. One optional
 * listener hears loading, loaded and failed events with a page index, and the item's expanded flag
 * tracks whether its bitmap is shown.
 */
package com.taobao.taopai.business.image.edit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.edit.fragment.ImageMultipleEditFragment.PageItem;
import com.taobao.taopai.business.image.edit.view.FeatureGPUImageView;
import com.taobao.taopai.business.image.external.BitmapSize;
import com.taobao.taopai.business.image.util.BitmapSizeUtil;
import com.taobao.taopai.embed.ImageSupport;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import java.util.List;

public class MultipleEditAdapter extends PagerAdapter {
    private Context mContext;

    /**
     * Held by reference, not copied; getCount and every index lookup read this list, so its size
     * must not change without the pager being notified.
     */
    private List<PageItem> mData;

    /**
     * Package-private so BitmapShowRunnable can reach it; it may be null, and every use checks for
     * that first.
     */
    OnBitmapLoadedListener mOnBitmapLoadedListener;

    private int mCurrentPosition = -1;

    private static final String LOADING_TEXT = "图片加载中，请稍等";
    private static final String FAIL_TEXT = "图片加载失败，请重试";

    public MultipleEditAdapter(Context context, List<PageItem> data) {
        mContext = context;
        mData = data;
    }

    /**
     * Hides the container for network images only; a null layout or a local image leaves it
     * untouched, which matches the show methods, since they never make it visible for local
     * images.
     */
    final void hideInfoContainer(PageItem item, RelativeLayout relativeLayout) {
        if (relativeLayout == null) {
            return;
        }
        if (item.mediaImage.isLocal()) {
            return;
        }
        relativeLayout.setVisibility(View.GONE);
    }

    /**
     * Puts the container into its loading state: visible, action button hidden, downloading icon
     * and loading title. The children are looked up by id on each call.
     */
    private void showLoadingView(PageItem item, RelativeLayout relativeLayout) {
        if (relativeLayout == null) {
            return;
        }
        // 本地的图片不会出现
        if (item.mediaImage.isLocal()) {
            return;
        }

        relativeLayout.setVisibility(View.VISIBLE);
        TextView view = relativeLayout.findViewById(R.id.tv_action_btn);
        view.setVisibility(View.GONE);
        ImageView tiv_icon = relativeLayout.findViewById(R.id.tiv_icon);
        tiv_icon.setImageResource(R.drawable.taopai_image_edit_downloading);
        TextView textView = relativeLayout.findViewById(R.id.tv_title);
        textView.setText(LOADING_TEXT);
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the container into its retry state and arms the action button. The click listener is
     * replaced on each call, so repeated failures leave a single listener. A tap reloads the same
     * regular path.
     */
    private void showRetryView(final RelativeLayout relativeLayout, final PageItem item) {
        if (relativeLayout == null) {
            return;
        }

        // 本地的图片不会出现
        if (item.mediaImage.isLocal()) {
            return;
        }

        relativeLayout.setVisibility(View.VISIBLE);

        TextView view = relativeLayout.findViewById(R.id.tv_action_btn);
        view.setVisibility(View.VISIBLE);
        ImageView tiv_icon = relativeLayout.findViewById(R.id.tiv_icon);
        tiv_icon.setImageResource(R.drawable.taopai_image_edit_dowload_failed);
        final FeatureGPUImageView gpuImageView = item.getGpuImageView();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //getBitmap
                String path = item.mediaImage.getRegularPath();
                // The target size is read again on each tap rather than stored from the first
                // attempt.
                BitmapSize bitmapSize = BitmapSizeUtil.getBitmapSize(mContext);
                ImageOptions.Builder optionsBuilder = new ImageOptions.Builder();
                optionsBuilder.setTargetSizeLegacy(
                    bitmapSize.getWidth(), bitmapSize.getHeight()
                );
                Single<BitmapDrawable> task = ImageSupport.getImageBitmap(path, optionsBuilder.build());
                task.subscribe(
                        new Consumer<BitmapDrawable>() {
                            @Override
                            public void accept(BitmapDrawable drawable) {
                                Bitmap bitmap = drawable.getBitmap();
                                if (bitmap == null) {
                                    return;
                                }
                                // Unlike the first load, this path calls the listener before the
                                // bitmap is set on the view, and it finds the index with indexOf
                                // because no position was captured here.
                                item.expanded = true;
                                if (mOnBitmapLoadedListener != null) {
                                    mOnBitmapLoadedListener.onBitmapLoaded(bitmap, mData.indexOf(item));
                                }
                                // Multiplying by 1.0f forces float division: a 1080 by 1920 bitmap
                                // gives 0.5625, where int division would give 0.
                                gpuImageView.setRatio(1.0f * bitmap.getWidth() / bitmap.getHeight());
                                gpuImageView.setImage(bitmap);
                                // 等第一次的gpuImage绘制完成之后，再展示出来
                                gpuImageView.post(new HideInfoRunnable(MultipleEditAdapter.this, item, relativeLayout));
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                showRetryView(relativeLayout, item);
                                item.expanded = false;
                                if (mOnBitmapLoadedListener != null) {
                                    mOnBitmapLoadedListener.onBitmapLoadFailed(mData.indexOf(item));
                                }
                            }
                        }
                );
            }
        });

        TextView textView = relativeLayout.findViewById(R.id.tv_title);
        textView.setText(FAIL_TEXT);
        textView.setVisibility(View.VISIBLE);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Pages use the view stored in their item rather than inflating one, so the same view is
        // added and removed as the page comes and goes.
        final PageItem pageItem = mData.get(position);
        View view = pageItem.itemView;
        final FeatureGPUImageView gpuImageView = pageItem.getGpuImageView();
        final RelativeLayout relativeLayout = view.findViewById(R.id.rl_info_container);
        container.addView(view);

        // Items without a media image only show their view; no load runs and no listener call is
        // made.
        if (pageItem.mediaImage != null) {
            // The loading state and onBitmapLoading are posted to the container, so they run on
            // the UI thread after this method returns, not inline.
            container.post(new Runnable() {
                @Override public void run() {
                    showLoadingView(pageItem, relativeLayout);
                    pageItem.expanded = false;
                    if (mOnBitmapLoadedListener != null) {
                        mOnBitmapLoadedListener.onBitmapLoading(position);
                    }
                }
            });
            //getBitmap
            String path = pageItem.mediaImage.getRegularPath();
            BitmapSize bitmapSize = BitmapSizeUtil.getBitmapSize(mContext);
            ImageOptions.Builder optionsBuilder = new ImageOptions.Builder();
            optionsBuilder.setTargetSizeLegacy(
                bitmapSize.getWidth(), bitmapSize.getHeight()
            );
            Single<BitmapDrawable> task = ImageSupport.getImageBitmap(path, optionsBuilder.build());
            task.subscribe(
                    new Consumer<BitmapDrawable>() {
                        @Override
                        public void accept(BitmapDrawable drawable) {
                            final Bitmap bitmap = drawable.getBitmap();
                            // A drawable with no bitmap ends the handling here: the listener is
                            // not called and the container keeps its current state.
                            if (bitmap == null) {
                                return;
                            }
                            pageItem.expanded = true;
                            gpuImageView.setRatio(1.0f * bitmap.getWidth() / bitmap.getHeight());
                            gpuImageView.setImage(bitmap);
                            // 等第一次的gpuImage绘制完成之后，再展示出来
                            gpuImageView.post(new BitmapShowRunnable(MultipleEditAdapter.this, pageItem, relativeLayout, bitmap, position));
                        }
                    },
                    new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            showRetryView(relativeLayout, pageItem);
                            pageItem.expanded = false;
                            if (mOnBitmapLoadedListener != null) {
                                // The failure index comes from indexOf, so it is -1 if the item is
                                // no longer in the list.
                                mOnBitmapLoadedListener.onBitmapLoadFailed(mData.indexOf(pageItem));
                            }
                        }
                    }
            );

        }

        return view;
    }

    public void setOnBitmapLoadedListener(OnBitmapLoadedListener onBitmapLoadedListener) {
        mOnBitmapLoadedListener = onBitmapLoadedListener;
    }

    /**
     * Callbacks for a page's image load; index is the page's position in the adapter's list.
     */
    public interface OnBitmapLoadedListener {
        void onBitmapLoaded(Bitmap bitmap, int index);

        void onBitmapLoadFailed(int index);

        void onBitmapLoading(int index);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This is an identity match, since instantiateItem returns the page view as its key.
        return view == object;
    }
}
