/*
 * Pages through a list of images, creating one full-size zoomable PhotoView per page on demand and
 * loading its path through the shared image loader. The page view is also the key object returned
 * to the pager. That is why isViewFromObject compares by identity and destroyItem removes the
 * object directly. getItemPosition reports every page as gone, so notifyDataSetChanged makes the
 * pager rebuild all pages.
 */
package com.taobao.android.pissarro.album.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.preview.view.PhotoView;
import com.taobao.taopai.business.image.preview.view.PhotoViewAttacher;

import java.util.List;

public class ImagePreviewAdapter extends PagerAdapter {
    /**
     * Held by reference; changes the caller makes to this list show after notifyDataSetChanged.
     */
    private List<MediaImage> mImages;
    private Context mContext;
    private ImageOptions mOptions;
    private PhotoViewAttacher.OnViewTapListener mOnViewTapListener;

    public ImagePreviewAdapter(Context context, List<MediaImage> images) {
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setPlaceholderRes(0);
        ImageOptions options = builder.build();
        mOptions = options;
        mContext = context;
        mImages = images;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the PhotoView that instantiateItem returned, so it can be removed as a
        // view.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MediaImage image = mImages.get(position);
        String path = image.getPath();
        PhotoView photoView = new PhotoView(mContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        photoView.setLayoutParams(params);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        container.addView(photoView);

        Pissarro.getImageLoader().display(path, mOptions, photoView);
        // The listener is applied only when a page is created. Pages made before
        // setOnViewTapListener keep whatever they had.
        if (mOnViewTapListener != null) {
            photoView.setOnViewTapListener(mOnViewTapListener);
        }
        return photoView;
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener onViewTapListener) {
        mOnViewTapListener = onViewTapListener;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-create every page on a data change instead
        // of keeping existing ones.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
