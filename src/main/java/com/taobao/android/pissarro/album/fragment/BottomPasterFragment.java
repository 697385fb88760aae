/*
 * Sticker picker panel made of a ViewPager of sticker pages and a horizontal RecyclerView of group
 * tabs, kept in step with each other. Choosing a group tab moves the pager, and a page change
 * marks the tab at the same position selected. This only lines up because both adapters receive
 * the same group list from one load. Groups are loaded asynchronously from the config's paster
 * groups; on success the pager adapter is built and handed the paster click listener. Both
 * listeners are read when the view is built or the load finishes, so they must be set before then.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.album.PasterGroupLoader;
import com.taobao.android.pissarro.album.adapter.PasterPagerAdapter;
import com.taobao.android.pissarro.album.adapter.StickerGroupAdapter;
import com.taobao.taopai.business.image.edit.entities.PasterGroup;

import java.util.List;

public class BottomPasterFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
    StickerGroupAdapter.OnGroupSelectedListener {

  private ViewPager mViewPager;
  private PasterPagerAdapter mAdapter;
  private StickerGroupAdapter mGroupAdapter;
  private RecyclerView mRecyclerView;

  private View.OnClickListener mOnCloseClickListener;
  private PasterPagerAdapter.OnPasterClickListener mOnPasterClickListener;

  /**
   * 获得布局的资源id
   */
  @Override
  public int getLayoutResId() {
    return R.layout.pissarro_bottom_paster_fragment;
  }

  @Override
  public void onGroupSelected(int position) {
    // Moving the pager to a different page calls onPageSelected, which selects the same position
    // in the group adapter.
    mViewPager.setCurrentItem(position);
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    // Positions are shared between pager and group list, so page n selects group tab n.
    mGroupAdapter.setSelected(position);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Uses whatever listener is held at this moment; if setOnCloseClickListener has not been
    // called yet, the button gets none.
    view.findViewById(R.id.close).setOnClickListener(mOnCloseClickListener);

    mViewPager = (ViewPager) view.findViewById(R.id.paster_viewpager);
    mViewPager.addOnPageChangeListener(this);

    mRecyclerView = (RecyclerView) view.findViewById(R.id.sticker_group);
    mRecyclerView.setHasFixedSize(true);

    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    mGroupAdapter = new StickerGroupAdapter(getContext());
    mGroupAdapter.setOnGroupSelectedListener(this);
    mRecyclerView.setAdapter(mGroupAdapter);

    PasterGroupLoader.getInstance(getContext()).loadPasterGroups(
        Pissarro.getInstance().getConfig().getPasterGroups(), new
        PasterGroupLoader.OnPasterLoaderListener() {
      @Override
      public void onLoaderFail(String msg) {

      }

      @Override
      public void onLoaderSuccess(List<PasterGroup> pasterGroup) {
        mAdapter = new PasterPagerAdapter(getContext(), pasterGroup);
        mViewPager.setAdapter(mAdapter);
        // The listener is attached after setAdapter, using the value held when loading finishes
        // rather than when the view was created.
        mAdapter.setOnPasterClickListener(mOnPasterClickListener);

        mGroupAdapter.replace(pasterGroup);
      }
    });
  }

  public void setOnCloseClickListener(View.OnClickListener onCloseClickListener) {
    mOnCloseClickListener = onCloseClickListener;
  }

  public void setOnPasterClickListener(PasterPagerAdapter.OnPasterClickListener onPasterClickListener) {
    mOnPasterClickListener = onPasterClickListener;
  }
}
