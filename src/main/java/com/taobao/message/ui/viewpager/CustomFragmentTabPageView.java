/*
 * A vertical layout that stacks a CunstomTabViewBar, an optional one-pixel divider and a
 * TabViewPager whose pages are fragments from FragmentTabPageAdapter. A tab click goes to the
 * outer OnTabChangeListener and then to viewPager.setCurrentItem. The pager's onPageSelected
 * callback then highlights the bar, reports the old and new index, and stores the new one, so the
 * bar and the pager stay in step through that single callback. setAdapter must come before addTab,
 * because fragments are only added once an adapter is set.
 */
package com.taobao.message.ui.viewpager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.message.uikit.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import message.taobao.com.biz_tb_logic.R;

public class CustomFragmentTabPageView extends LinearLayout{
	
	protected TabViewPager viewPager;
	protected CunstomTabViewBar tabViewBar;
	private FragmentTabPageAdapter mPageAdapter;
	private OnTabChangeListener mOnTabChangeListener;
	/**
	 * -1 until the first page-selected callback, and passed as the old index to onTabChanged that
	 * first time.
	 */
	private int mCurrentTabIndex = -1;
	private int mLineColor = 0xffdddddd;
	
	public CustomFragmentTabPageView(Context context) {
		super(context);
		init();
	}

	public CustomFragmentTabPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * The old style builds only the pager with no tab bar, so tabViewBar stays null.
	 */
	public CustomFragmentTabPageView(Context context,boolean useOldStyle) {
		super(context);
		if(useOldStyle){
			initView();
		}else{
			init();
		}
	}

    public void setOffscreenPageLimit(int limit) {
        if (viewPager != null) {
        	viewPager.setOffscreenPageLimit(limit);
        }
    }
	
	private void initView() {
		viewPager = new TabViewPager(getContext());
		viewPager.setId(R.id.tabviewpager);
		viewPager.setOnPageChangeListener(mViewPageChangeListener);
		this.addView(onAddViewPager(this.viewPager),new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
    }
	
	private void init(){
		this.setOrientation(VERTICAL);
		tabViewBar = onCreateTabViewBar(getContext());
		// The default bar gets count badges and sliders sized to the text width.
		tabViewBar.setSupportShowNum(true);
		tabViewBar.setBarFilterText(true);
		if(tabViewBar!=null){
			tabViewBar.setOnTabClickListener(new CunstomTabViewBar.OnTabClickListener() {
				@Override
				public boolean onTabClick(View tabView, int index) {
					if(mOnTabChangeListener!=null){
						if(mOnTabChangeListener.onTabClicked(index)){
							// Returning true makes the bar skip its own selection too, so neither
							// the bar nor the pager moves.
							return true;
						}
					}
					// Returning false also lets the bar select the tab itself; onPageSelected then
					// sets the same tab again.
					viewPager.setCurrentItem(index);
					return false;
				}
			});
			this.addView(tabViewBar,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,DisplayUtil.dip2px(45)));
			if(isAddLine()){
				View lineView = new View(getContext());
				lineView.setBackgroundColor(mLineColor);
				// The one-pixel divider is added only when a subclass overrides isAddLine to
				// return true.
				addView(lineView,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,1));
			}
		}
		viewPager = new TabViewPager(getContext());
		viewPager.setId(R.id.tabviewpager);
		viewPager.setOnPageChangeListener(mViewPageChangeListener);
		this.addView(onAddViewPager(this.viewPager),new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
	}
	
	private ViewPager.OnPageChangeListener mViewPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			if(tabViewBar!=null)
				tabViewBar.setCurrentTab(position);
			if(mOnTabChangeListener!=null){
				// Called before mCurrentTabIndex is updated so the listener gets the old index,
				// e.g. moving from tab 0 to tab 2 reports (0, 2).
				mOnTabChangeListener.onTabChanged(mCurrentTabIndex,position);
			}
			mCurrentTabIndex = position;
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if(mOnTabChangeListener!=null){
				mOnTabChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}
		@Override
		public void onPageScrollStateChanged(int state) {
			if(mOnTabChangeListener!=null){
				mOnTabChangeListener.onPageScrollStateChanged(state);
			}
		}
	};
	
	public void setAdapter(FragmentTabPageAdapter mPageAdapter){
		this.mPageAdapter = mPageAdapter;
		viewPager.setAdapter(mPageAdapter);
	}
	
	//该方法会引起viewpager的切换监听
	public void setCurrentTab(int index){
		if(index<0 || index>getPageCount()-1){ 
			return ;
		}
		// Reselecting the current index is ignored, so no duplicate change is reported.
		if(mCurrentTabIndex==index){
			return ;
		}
		viewPager.setCurrentItem(index);
		if(index==0 && mCurrentTabIndex==-1){ //第一次进入不会触发viewpager切换监听，手动调用
			mViewPageChangeListener.onPageSelected(0);
		}
	}
	
	public void refreshTabbar(List<TabbarModel> refreshList){
		tabViewBar.refresh(refreshList);
	}
	
	public void addTab(TabbarModel t,Fragment fragment){
		if(fragment==null){
			return;
		}
		if(tabViewBar!=null)
			tabViewBar.addTab(t);
		if(mPageAdapter!=null){
			mPageAdapter.addFragment(fragment);
			// notifyDataSetChanged makes the pager see the larger count. Without an adapter the
			// bar still gains a tab, but no fragment is added.
			mPageAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Subclasses may wrap the pager in another view; whatever this returns is what gets added to
	 * the layout.
	 */
	protected View onAddViewPager(TabViewPager viewPager){
		return viewPager;
	}
	
	public int getPageCount(){
		if(mPageAdapter==null){
			return 0;
		}
		return mPageAdapter.getCount();
	}
	
	public int getCurrentTabIndex(){
		return this.mCurrentTabIndex;
	}
	
	protected CunstomTabViewBar onCreateTabViewBar(Context context){
		return new CunstomTabViewBar(context);
	}
	
	protected boolean isAddLine(){
		return false;
	}

	public CunstomTabViewBar getTabViewBar() {
		return this.tabViewBar;
	}
	
	public void setOnTabChangeListener(OnTabChangeListener mOnTabChangeListener) {
		this.mOnTabChangeListener = mOnTabChangeListener;
	}
	
	public void enableScroll(boolean enable){
		// Stored inverted: enabling scroll clears mDisableScroll.
		viewPager.mDisableScroll = !enable;
	}
	
	public void setView(){
		
	}
	
	/**
	 * Serves fragments by position from a list that only grows; addFragment ignores null.
	 */
	public static class FragmentTabPageAdapter extends FragmentPagerAdapter {
		public List<Fragment> mFragment; 
		public FragmentTabPageAdapter(FragmentManager fm) {
			super(fm);
			mFragment = new ArrayList<Fragment>();
		}
		public void addFragment(Fragment fragment){
			if(fragment==null){
				return ;
			}
			mFragment.add(fragment);
		}
		@Override
		public Fragment getItem(int position) {
			return mFragment.get(position);
		}
		@Override
		public int getCount() {
			return mFragment.size();
		}
	}
	
	
	
	
	
}
