/*
 * Stacks an optional tab bar, an optional one-pixel divider and a TabViewPager in a vertical
 * LinearLayout, and keeps the bar's selected tab in step with the pager's page. A tab click moves
 * the pager unless the OnTabChangeListener consumes it. A page selection updates the bar, reports
 * the old and new index to the listener, and only then stores the new index in mCurrentTabIndex.
 * addTab adds a title to the bar and a content view to the TabPageAdapter together, so a tab's bar
 * index equals its page index. Subclasses change the bar, the divider or the pager wrapper through
 * protected hooks that init calls during construction.
 */
package com.taobao.message.ui.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.message.uikit.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于ViewPager和分页菜单栏
 *
 */
public class CustomTabPageView extends LinearLayout {

    protected CunstomTabViewBar tabViewBar;
    protected TabViewPager viewPager;
    private TabPageAdapter mPageAdapter;
    private OnTabChangeListener mOnTabChangeListener;

    /**
     * -1 means no page has been selected yet; setCurrentTab uses this to dispatch the first
     * selection of tab 0 by hand.
     */
    private int mCurrentTabIndex = -1;

    /**
     * Opaque ARGB color of the divider; it is read only in init.
     */
    private int mLineColor = 0xFFDDDDDD;

    public CustomTabPageView(Context context) {
        super(context);
        init();
    }

    public CustomTabPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Order matters: bar, then divider, then pager, top to bottom. The click listener uses
     * viewPager, which is assigned further down in this method but before any click can arrive.
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        tabViewBar = onCreateTabViewBar(getContext());
        if (tabViewBar != null) {
            tabViewBar.setOnTabClickListener(new CunstomTabViewBar.OnTabClickListener() {

                @Override
                public boolean onTabClick(View view, int index) {
                    // If onTabClicked returns true, the click is consumed: the pager stays where
                    // it is and true goes back to the bar.
                    if (mOnTabChangeListener != null && mOnTabChangeListener.onTabClicked(index)) {
                        return true;
                    }

                    viewPager.setCurrentItem(index);
                    return false;
                }
            });
            // Fixed 40dp bar height, converted to pixels.
            addView(tabViewBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dip2px(40)));

            // The divider is only added when a bar exists.
            if (isAddLine()) {
                View line = new View(getContext());
                line.setBackgroundColor(mLineColor);
                addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
        }

        viewPager = new TabViewPager(getContext());

        mPageAdapter = new TabPageAdapter();
        viewPager.setAdapter(mPageAdapter);
        viewPager.setOnPageChangeListener(mViewPageChangeListener);
        // Whatever onAddViewPager returns is what gets added, so a wrapper must contain viewPager
        // for the pages to show.
        addView(onAddViewPager(viewPager),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setCurrentTab(int index) {
        // Rejects out-of-range indices and the current index; with zero pages, getPageCount() - 1
        // is -1, so every index is rejected.
        if (index < 0 || index > getPageCount() - 1 || mCurrentTabIndex == index) {
            return;
        }

        // viewPager.setCurrentItem才会触发onPageSelected
        viewPager.setCurrentItem(index);
        // The pager starts at item 0, and ViewPager fires onPageSelected only when the item
        // actually changes, so the first selection of tab 0 would otherwise sync neither the bar
        // nor the listener.
        if (index == 0 && mCurrentTabIndex == -1) {
            mViewPageChangeListener.onPageSelected(0); // 初始化调用一次
        }
    }

    private ViewPager.OnPageChangeListener mViewPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int index) {
            if (tabViewBar != null) {
                tabViewBar.setCurrentTab(index);
            }

            if (mOnTabChangeListener != null) {
                // The listener gets the previous index before it is overwritten, -1 the first
                // time; e.g. moving from tab 0 to tab 2 calls onTabChanged(0, 2).
                mOnTabChangeListener.onTabChanged(mCurrentTabIndex, index);
            }
            mCurrentTabIndex = index;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mOnTabChangeListener != null) {
                mOnTabChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mOnTabChangeListener != null) {
                mOnTabChangeListener.onPageScrollStateChanged(state);
            }
        }
    };


    /**
     * Pages are the caller's own View objects; each page's key object is the view itself, which is
     * why isViewFromObject compares by identity.
     */
    public class TabPageAdapter extends PagerAdapter {

        public List<View> views = new ArrayList<View>();

        public void addView(View view) {
            if (view == null) {
                return;
            }
            // Null views are dropped; the caller still has to call notifyDataSetChanged, as addTab
            // does.
            views.add(view);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if(views==null){
                return;
            }
            // Positions past the end of the list are ignored instead of throwing.
            if(position>=views.size()){

                return;
            }
            container.removeView(views
                    .get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            try{
            // A View can have only one parent, so a page still attached elsewhere is removed from
            // that parent before it is added here.
            if (views.get(position).getParent() == null) {
                container.addView(views.get(position), 0);
            } else {
                ViewGroup mv = (ViewGroup) views.get(position).getParent();
                mv.removeView(views.get(position));
                container.addView(views.get(position), 0);
            }
            }catch(Exception ex){
                // 添加失败时忽略，仍返回该页
            }
            // Returns the page view as its key; this get sits outside the try, so an invalid
            // position still throws here.
            return views.get(position);

        }

    }

    public int getPageCount() {
        // Page count is the adapter's view count, which can exceed the bar's tab count if views
        // are added to the adapter directly.
        return mPageAdapter.getCount();
    }

    public int getCurrentTabIndex() {
        return mCurrentTabIndex;
    }

    /**
     *
     * 子类可以重载次方法，返回自定义的TabViewBar
     */
    protected CunstomTabViewBar onCreateTabViewBar(Context context) {
        // Runs from the constructor, so an override executes before the subclass's own fields are
        // initialised; returning null gives a view with no bar and no divider.
        return new CunstomTabViewBar(context);
    }

    public CunstomTabViewBar getTabViewBar() {
        return tabViewBar;
    }

    public void addTab(String title, View content) {
        if (content == null) {
            return;
        }

        if (tabViewBar != null) {
            // Tab i on the bar and page i in the adapter are added in the same call, so clicks and
            // selections share one index; without a bar only the page is added.
            TabbarModel model = new TabbarModel();
            model.text = title;
            tabViewBar.addTab(model);
        }
        mPageAdapter.addView(content);
        // ViewPager requires this after the adapter's count changes, or it keeps using the old
        // page count.
        mPageAdapter.notifyDataSetChanged();
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        mOnTabChangeListener = listener;
    }

    public void enableScroll(boolean enable) {
        // The flag is inverted: enable=false sets the pager's disable flag.
        viewPager.setDisableScroll(!enable);
    }

    /**
     * Hook for subclasses; returning false omits the divider under the bar.
     */
    protected boolean isAddLine() {
        return true;
    }

    /**
     * Hook for subclasses to wrap the pager in another view before it is added.
     */
    protected View onAddViewPager(TabViewPager viewPager) {
        return viewPager;
    }

}
