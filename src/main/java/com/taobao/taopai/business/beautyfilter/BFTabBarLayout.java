/*
 * Tab strip of three text tabs kept in step with a ViewPager. Tapping a tab moves the pager to
 * page 0, 1 or 2, and the pager's page-change callback then marks only the matching tab as
 * selected. A tab becomes visible only through its setTab call. setViewPager must run before any
 * tab is tapped, because the click listener uses the pager without a null check.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
public class BFTabBarLayout extends LinearLayout {
    private ViewPager viewPager;

    private TextView tabOneTextView;
    private TextView tabTwoTextView;
    private TextView tabThreeTextView;

    public BFTabBarLayout(Context context) {
        super(context);
        init(context);
    }

    public BFTabBarLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with this as the root attaches the layout to this LinearLayout and returns
        // this view, so the lookups below search its new children.
        View contentView = layoutInflater.inflate(R.layout.layout_bf_tabbar, this);

        tabOneTextView = (TextView) contentView.findViewById(R.id.tab_one_textview);
        tabTwoTextView = (TextView) contentView.findViewById(R.id.tab_two_textview);
        tabThreeTextView = (TextView) contentView.findViewById(R.id.tab_three_textview);

        // All three tabs share one listener, which tells them apart by object identity.
        tabOneTextView.setOnClickListener(tabClickListener);
        tabTwoTextView.setOnClickListener(tabClickListener);
        tabThreeTextView.setOnClickListener(tabClickListener);

    }

    /**
     * Each tab setter makes its tab visible and sets its label. A tab that is never set keeps the
     * visibility its layout gives it.
     */
    public void setTabOne(String name){
        tabOneTextView.setVisibility(VISIBLE);
        tabOneTextView.setText(name);
    }


    public void setTabThree(String name){
        tabThreeTextView.setVisibility(VISIBLE);
        tabThreeTextView.setText(name);
    }

    public void setTabTwo(String name){
        tabTwoTextView.setVisibility(VISIBLE);
        tabTwoTextView.setText(name);
    }

    public void setViewPager(ViewPager pager){
        this.viewPager = pager;

        viewPager.addOnPageChangeListener(pageChangeListener);
        // Adding a listener does not report the page already showing, so the callback is called by
        // hand for page 0 to highlight tab one at once.
        pageChangeListener.onPageSelected(0);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Positions above 2 fall to default and leave the current highlight unchanged.
            switch (position){
                case 0:
                    tabOneTextView.setSelected(true);
                    tabTwoTextView.setSelected(false);
                    tabThreeTextView.setSelected(false);
                    break;
                case 1:
                    tabOneTextView.setSelected(false);
                    tabTwoTextView.setSelected(true);
                    tabThreeTextView.setSelected(false);
                    break;
                case 2:
                    tabOneTextView.setSelected(false);
                    tabTwoTextView.setSelected(false);
                    tabThreeTextView.setSelected(true);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == tabOneTextView){
                // setCurrentItem reports the new page to pageChangeListener, which moves the
                // highlight. Tapping the tab that is already current changes nothing.
                viewPager.setCurrentItem(0);
            }else if (v == tabTwoTextView){
                viewPager.setCurrentItem(1);
            }else if (v == tabThreeTextView){
                viewPager.setCurrentItem(2);
            }
        }
    };

}
