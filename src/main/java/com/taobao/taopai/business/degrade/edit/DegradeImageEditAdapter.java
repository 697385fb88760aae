/*
 * Supplies a ViewPager with pages whose views already exist on each page item; instantiateItem
 * loads the item's image into that view's image view and attaches it, and destroyItem detaches it.
 * The page view itself is the key object, so isViewFromObject compares identity.
 */
package com.taobao.taopai.business.degrade.edit;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.embed.ImageSupport;

import java.util.List;

public class DegradeImageEditAdapter extends PagerAdapter {
    private Context mContext;
    private List<DegradeImageEditFragment.PageItem> mData;

    public DegradeImageEditAdapter(Context context, List<DegradeImageEditFragment.PageItem> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final DegradeImageEditFragment.PageItem item = mData.get(position);
        // Each item owns one view that is reused and never inflated here, so destroyItem must
        // detach it before it can be added again.
        View view = item.view;
        ImageSupport.loadImage((ImageView) view.findViewById(R.id.image_view),
                item.image.getRegularPath());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
