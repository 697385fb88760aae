/*
 * Supplies ViewPager pages in one of two modes chosen by setType. In guide mode the page count and
 * images come from the resource ids in InitManager.guideImageIds, and taps are reported to the
 * callback. In ad mode the count comes from the list given to setAdvImages, and each page shows
 * its skip button. The type should be set before the pager first asks for the count, because
 * getCount and instantiateItem both branch on it.
 */
package com.daldafen.lite.module.launcher.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daldafen.lite.module.launcher.R;
import com.daldafen.lite.module.launcher.biz.InitManager;

import java.util.List;

public class GuideImagePagerAdapter extends PagerAdapter {
    public static final int TYPE_GUIDE_IMAGE = 0x01;
    public static final int TYPE_ADV_IMAGE = 0x02;
    /**
     * Defaults to 0, which matches neither constant, so the adapter behaves as in ad mode until
     * setType is called.
     */
    private int type;

    private Context mContext;

    private AdapterCallback mCallback;
    private View.OnClickListener mOnClickListener;
    private List<String> advImages;

    public interface AdapterCallback {
        void onItemClick(int position);

        void onSkipGuide();
    }

    public GuideImagePagerAdapter(Context context, AdapterCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object obj = v.getTag();
                if (obj instanceof Integer) {
                    Integer position = (Integer) obj;
                    // Tapping the last guide image ends the guide. With 4 images, position 3 calls
                    // onSkipGuide and positions 0 to 2 call onItemClick.
                    if (position == getCount() - 1) {
                        mCallback.onSkipGuide();
                    } else {
                        mCallback.onItemClick(position);
                    }
                }
            }
        };
    }

    @Override
    public int getCount() {
        int count = 0;
        if (type == TYPE_GUIDE_IMAGE) {
            count = InitManager.guideImageIds != null ? InitManager.guideImageIds.length : 0;
        } else {
            if (advImages != null) {
                return advImages.size();
            }
        }
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.item_launcher_guide_pager_image, container, false);
        ImageView imageView = view.findViewById(R.id.img_guide);
        ImageView skipView = view.findViewById(R.id.btn_skip_guide);
        if (type == TYPE_GUIDE_IMAGE) {
            imageView.setImageResource(InitManager.guideImageIds[position]);
            imageView.setTag(position);
            imageView.setOnClickListener(mOnClickListener);
        } else {
            skipView.setVisibility(View.VISIBLE);
        }
        // The inflated page itself is returned as the item key, which isViewFromObject compares by
        // identity and destroyItem removes from the container.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public int getType() {
        return type;
    }


    public void setType(int type) {
        this.type = type;
    }

    public void setAdvImages(List<String> advImages) {
        // A null or empty list is ignored and any earlier list is kept, so the ad-mode page count
        // does not change.
        if (advImages == null || advImages.size() == 0) {
            return;
        }
        this.advImages = advImages;
    }


}
