package com.taobao.taopai.business.image.preview.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.preview.view.PhotoView;
import com.taobao.taopai.business.image.preview.view.PhotoViewAttacher;

import java.util.List;

/**
 * Pager adapter that makes one zoomable PhotoView per MediaImage, filling the page. Each view
 * loads the image's regular path through the Pissarro image loader with no placeholder. Pages are
 * created when the pager asks for them and removed from the container when it discards them.
 * getItemPosition returns POSITION_NONE, so every notifyDataSetChanged makes the pager rebuild all
 * of its pages from the current list.
 */
public class ImagePreviewAdapter extends PagerAdapter {

    private Context mContext;

    private List<MediaImage> mImages;

    private PhotoViewAttacher.OnViewTapListener mOnViewTapListener;
    private ImageOptions mOptions;

    public ImagePreviewAdapter(Context context, List<MediaImage> images) {
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setPlaceholderRes(0);
        mOptions = builder.build();

        mContext = context;
        // The list is kept by reference. Edits the caller makes to it change getCount and later
        // pages, and notifyDataSetChanged must follow such edits so the pager stays in step.
        mImages = images;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String filePath = mImages.get(position).getRegularPath();

        PhotoView photoView = new PhotoView(mContext);
        photoView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        container.addView(photoView);

        Pissarro.getImageLoader().display(filePath, mOptions, photoView);

        // The listener reaches only pages created after setOnViewTapListener is called, so it
        // should be set before the pager first builds its pages.
        if(mOnViewTapListener != null) {
            photoView.setOnViewTapListener(mOnViewTapListener);
        }
        return photoView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the view itself, so checking identity is enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener onViewTapListener) {
        mOnViewTapListener = onViewTapListener;
    }
}
