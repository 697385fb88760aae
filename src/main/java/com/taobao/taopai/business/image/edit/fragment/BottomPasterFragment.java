/*
 * Sticker picker that pairs a pager of sticker pages with a strip of group tabs. Tapping a group
 * moves the pager to it, and paging selects the matching group, so the two share one index. Groups
 * load asynchronously through PasterGroupLoader using the configured tag names. On success the
 * pager adapter is created and the group strip is filled. Close and sticker-click listeners are
 * only read at view creation or at load success, so hosts must set them beforehand.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.edit.adapter.PasterPagerAdapter;
import com.taobao.taopai.business.image.edit.adapter.StickerGroupAdapter;
import com.taobao.taopai.business.image.edit.entities.PasterGroup;
import com.taobao.taopai.business.image.util.PasterGroupLoader;

import java.util.List;

public class BottomPasterFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
        StickerGroupAdapter.OnGroupSelectedListener {
    private View.OnClickListener mOnCloseClickListener;
    private PasterPagerAdapter.OnPasterClickListener mOnPasterClickListener;

    private ViewPager mViewPager;
    private RecyclerView mRecyclerView;

    private PasterPagerAdapter mAdapter;
    private StickerGroupAdapter mGroupAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.taopai_bottom_paster_fragment;
    }

    /**
     * The group index and the pager page index are the same, so a tapped group maps directly to
     * its page.
     */
    @Override
    public void onGroupSelected(int pos) {
        mViewPager.setCurrentItem(pos);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the group strip in step when the user swipes pages.
     */
    @Override
    public void onPageSelected(int position) {
        mGroupAdapter.setSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The close listener is read here once, so it must be set before the view is created.
        view.findViewById(R.id.close).setOnClickListener(mOnCloseClickListener);

        mViewPager = (ViewPager) view.findViewById(R.id.paster_viewpager);
        mViewPager.addOnPageChangeListener(this);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.sticker_group);
        mRecyclerView.setHasFixedSize(true);
        mGroupAdapter = new StickerGroupAdapter(getContext());
        mGroupAdapter.setOnGroupSelectedListener(this);
        mRecyclerView.setAdapter(mGroupAdapter);

        // The loader is obtained with the application context rather than the activity.
        PasterGroupLoader.getInstance(getActivity().getApplicationContext())
                .load(Pissarro.getInstance().getConfig().getTagNames(), new PasterGroupLoader.OnPasterLoaderListener() {
                    @Override
                    public void onLoaderSuccess(List<PasterGroup> pasterGroupList) {
                        // Each successful load creates a new pager adapter. The sticker-click
                        // listener is passed at this moment, so a listener set later is not used.
                        mAdapter = new PasterPagerAdapter(getContext(), pasterGroupList);
                        mViewPager.setAdapter(mAdapter);
                        mAdapter.setOnPasterClickListener(mOnPasterClickListener);
                        mGroupAdapter.replace(pasterGroupList);
                    }

                    @Override
                    public void onLoaderFail(String excption) {

                    }
                });
    }

    public void setOnCloseClickListener(View.OnClickListener onCloseClickListener) {
        mOnCloseClickListener = onCloseClickListener;
    }

    /**
     * Must be set before the sticker groups finish loading to take effect.
     */
    public void setOnPasterClickListener(PasterPagerAdapter.OnPasterClickListener onPasterClickListener) {
        mOnPasterClickListener = onPasterClickListener;
    }
}
