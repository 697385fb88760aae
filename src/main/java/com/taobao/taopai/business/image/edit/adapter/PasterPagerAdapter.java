/*
 * Builds one pager page per paster group, each a four-column grid of that group's pasters, and
 * forwards a tapped paster to an optional listener. Each call to instantiateItem inflates a fresh
 * page, and destroyItem removes it. The page view serves as its own key.
 */
package com.taobao.taopai.business.image.edit.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.entities.Paster;
import com.taobao.taopai.business.image.edit.entities.PasterGroup;
import com.taobao.taopai.business.image.edit.view.GridItemDecoration;

import java.util.List;

public class PasterPagerAdapter extends PagerAdapter {
    private Context mContext;

    /**
     * Held by reference and read on every getCount and instantiateItem call.
     */
    private List<PasterGroup> mData;

    private OnPasterClickListener mOnPasterClickListener;

    public PasterPagerAdapter(Context context, List<PasterGroup> data) {
        mContext = context;
        mData = data;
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
    public Object instantiateItem(ViewGroup container, int position) {
        PasterGroup pasterGroup = mData.get(position);

        // Inflated without attaching, so the view can be added explicitly below and returned as
        // the page key.
        View view = LayoutInflater.from(mContext).inflate(R.layout.taopai_paster_grid, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        // Four columns: a group of 10 pasters fills two rows of 4 and a third row of 2.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        Resources resources = mContext.getResources();
        int horizontalSpacing = resources.getDimensionPixelSize(R.dimen.taopai_pissarro_paster_grid_horizontal_spacing);
        int verticalSpacing = resources.getDimensionPixelSize(R.dimen.taopai_pissarro_paster_grid_vertical_spacing);
        // The spacing comes from dimension resources, converted to whole pixels.
        recyclerView.addItemDecoration(new GridItemDecoration(horizontalSpacing, verticalSpacing));

        final StickerAdapter adapter = new StickerAdapter(mContext, pasterGroup.getList());
        recyclerView.setAdapter(adapter);
        // The click position is the grid position within this page, and it is mapped back to a
        // paster through this page's own adapter. The listener field is read at click time, so it
        // may be set after the pages exist.
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnPasterClickListener != null) {
                    mOnPasterClickListener.onPasterClick(adapter.getItem(position));
                }
            }
        });

        container.addView(view);
        return view;
    }

    public void setOnPasterClickListener(OnPasterClickListener onPasterClickListener) {
        mOnPasterClickListener = onPasterClickListener;
    }

    public interface OnPasterClickListener {
        void onPasterClick(Paster paster);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
