// Stand-in for SmartTabLayout (its support-library version is not on Maven Central): a scrolling strip of tab views made by a TabProvider for each page of a ViewPager; a tap selects the page, the page's tab is marked selected.
package com.ogaclejapan.smarttablayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class SmartTabLayout extends HorizontalScrollView {

    private final LinearLayout tabStrip;
    private TabProvider tabProvider;
    private ViewPager viewPager;

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        // This strip draws no indicator or divider, unlike the library's tab strip.
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setCustomTabView(TabProvider provider) {
        tabProvider = provider;
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != pager) {
            viewPager = pager;
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    selectTab(position);
                }
            });
        }
        populateTabStrip();
    }

    private void populateTabStrip() {
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // Without a provider no tabs are made here, while the library builds default text tabs
        // from the page titles.
        if (adapter == null || tabProvider == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = tabProvider.createTabView(tabStrip, i, adapter);
            final int position = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            tabStrip.addView(tab);
        }
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
        View selected = tabStrip.getChildAt(position);
        if (selected != null) {
            smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
        }
    }

    public interface TabProvider {
        View createTabView(ViewGroup container, int position, PagerAdapter adapter);
    }
}
