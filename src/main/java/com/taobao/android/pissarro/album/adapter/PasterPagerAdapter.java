/*
 * Builds one pager page per sticker group, each a four-column grid of that group's stickers.
 * instantiateItem inflates a fresh grid layout and sets up a StickerAdapter over the group's list,
 * with spacing taken from dimension resources. A tapped sticker is forwarded to the
 * OnPasterClickListener. Pages are inflated anew each time, and destroyItem just detaches them.
 */
package com.taobao.android.pissarro.album.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.taobao.android.pissarro.R;
import com.taobao.taopai.business.image.edit.entities.Paster;
import com.taobao.taopai.business.image.edit.entities.PasterGroup;
import com.taobao.taopai.business.image.edit.view.GridItemDecoration;

import java.util.List;

/**
 * ViewPager适配器
 */
public class PasterPagerAdapter extends PagerAdapter {

    private Context mContext;

    private List<PasterGroup> mData;

    private OnPasterClickListener mOnPasterClickListener;

    public PasterPagerAdapter(Context context, List<PasterGroup> data) {
        mContext = context;
        mData = data;
    }

    public interface OnPasterClickListener {
        void onPasterClick(Paster paster);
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
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PasterGroup pasterGroup = mData.get(position);

        // Inflated with attachToRoot false so the grid can be configured first and then added to
        // the container explicitly below.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.pissarro_paster_grid, container, false);

        RecyclerView pasterView = (RecyclerView) itemView.findViewById(R.id.recycler);
        pasterView.setHasFixedSize(true);
        pasterView.setLayoutManager(new GridLayoutManager(mContext, 4));
        Resources res = mContext.getResources();
        pasterView.addItemDecoration(new GridItemDecoration(
                res.getDimensionPixelSize(R.dimen.pissarro_paster_grid_horizontal_spacing),
                res.getDimensionPixelSize(R.dimen.pissarro_paster_grid_vertical_spacing)));
        // The adapter is final so the click callback can look up the tapped sticker in it; the
        // position there is the grid's, not the pager's.
        final StickerAdapter adapter = new StickerAdapter(mContext, pasterGroup.getList());
        pasterView.setAdapter(adapter);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener field is read at tap time, so setting it after pages exist still
                // takes effect.
                if (mOnPasterClickListener != null) {
                    mOnPasterClickListener.onPasterClick(adapter.getItem(position));
                }
            }
        });

        container.addView(itemView);

        // The returned view is the key that isViewFromObject compares by identity.
        return itemView;
    }

    public void setOnPasterClickListener(OnPasterClickListener listener) {
        mOnPasterClickListener = listener;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
