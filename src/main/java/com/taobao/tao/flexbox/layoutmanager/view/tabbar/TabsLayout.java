/*
 * Horizontally scrolling tab strip that mirrors a ViewPager. setViewPager inflates one tab view
 * per adapter page, wires clicks to change the page, and registers a listener that marks the new
 * tab, scrolls to it and notifies that page's fragment. Colors come from TabbarViewParams. With
 * animation on, text, indicator and strip background move from white or transparent toward those
 * colors by the scroll ratio given to onScroll. currentItem, currentY and maxY are the state that
 * updateItems reads on every repaint.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.layoutmanager.taobao.R;
import com.taobao.tao.flexbox.layoutmanager.resolver.TabbarResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.viewparam.TabbarViewParams;
import com.taobao.tao.flexbox.layoutmanager.util.ResUtil;

import java.util.HashMap;

public class TabsLayout extends HorizontalScrollView {
	public static final String EVENT_TAB_SELECTED = "internal-tab-selected";
	private static final int SELECTED_COLOR = Color.parseColor("#ff5000");
	private static final int UNSELECTED_COLOR = Color.parseColor("#393939");
	private LayoutInflater mInflater;
	private ViewPager mPager;
	private ViewGroup mContainer;
	private PagerAdapter mPagerAdapter;
	/**
	 * Defaults kept unless setStyles gets a value other than 1 for the matching param.
	 */
	private int selecteColor = SELECTED_COLOR, unselectedColor = UNSELECTED_COLOR;
	private int tabBackgroundColor = Color.WHITE;
	private boolean animation = true;

	public TabsLayout(Context context, TabbarViewParams params) {
		super(context);
		init(context, null, params);
	}

	public TabsLayout(Context context, AttributeSet attrs, TabbarViewParams params) {
		super(context, attrs);
		init(context, attrs, params);
	}

	public TabsLayout(Context context, AttributeSet attrs, int defStyleAttr, TabbarViewParams params) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, params);
	}

	private void setStyles(TabbarViewParams params) {
		if (params != null) {
			// Only a value of exactly 1 keeps the default; any other value, 0 included, replaces
			// it, while animation is always copied when params is non-null.
			if (params.selectedColor != 1) {
				selecteColor = params.selectedColor;
			}
			if (params.unselectedColor != 1) {
				unselectedColor = params.unselectedColor;
			}
			if (params.tabHighlightColor != 1) {
				tabBackgroundColor = params.tabHighlightColor;
			}
			animation = params.animation;
		}
	}

	/**
	 * Builds the single horizontal LinearLayout that holds the tab views, with a LayoutTransition
	 * animating their addition and removal.
	 */
	private void init(Context context, AttributeSet attrs, TabbarViewParams params) {
		mInflater = LayoutInflater.from(context);
		mContainer = new LinearLayout(context);
		((LinearLayout) mContainer).setOrientation(LinearLayout.HORIZONTAL);
		mContainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		mContainer.setLayoutTransition(new LayoutTransition());
		// With "center" the row is added with CENTER gravity; otherwise it keeps the
		// WRAP_CONTENT/MATCH_PARENT params set above, with no gravity.
		if (params != null && "center".equals(params.tabAlignItems)) {
			addView(mContainer, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
					Gravity.CENTER));
		} else {
			addView(mContainer);
		}
		setHorizontalScrollBarEnabled(false);
		setStyles(params);
	}

	private int maxY;
	private int height;
	private ViewPager.OnPageChangeListener mPageChangeListener;

	/**
	 * height must be set before populateViews, since createTabView reads it for every tab; the old
	 * listener is detached so the previous pager no longer drives this strip.
	 */
	public void setViewPager(ViewPager pager, int defaultItem, int maxHeight, int defalutHeight, HashMap tabWind) {
		maxY = maxHeight;
		height = defalutHeight;
		if (mPagerAdapter != null) {
			mContainer.removeAllViews();
		}
		if (mPager != null && mPageChangeListener != null) {
			mPager.removeOnPageChangeListener(mPageChangeListener);
		}
		this.mPager = pager;
		this.mPagerAdapter = pager.getAdapter();
		// No tab views exist yet, so this mainly records currentItem, which populateViews reads to
		// show the first indicator.
		setItemSelected(defaultItem);
		// Runs before the listener is added, so this initial selection does not reach
		// onPageSelected or its fragment callbacks.
		mPager.setCurrentItem(defaultItem);
		populateViews(tabWind);
        mPageChangeListener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int pState) {

			}

			@Override
			public void onPageScrolled(int pPosition, float pPositionOffset, int pPositionOffsetPixels) {

			}

			@Override
			public void onPageSelected(final int position) {
				setItemSelected(position);
				View itemView = mContainer.getChildAt(position);
				// The container is the scroll view's only child, so the tab's left edge in
				// container coordinates is the scroll offset to move to.
				itemView.getHitRect(mRect);
				updateItems();
				// Posted so the scroll and fragment calls run after the current dispatch; the
				// runnable reads the shared mRect when it runs.
				post(new Runnable() {
					@Override
					public void run() {
						smoothScrollTo(mRect.left,0);
						// getItem returns the fragment cached for this position, creating it if
						// absent; the cast requires the adapter to be a TabFragmentPagerAdapter.
						TabbarResolver.FragmentPagerFragmentListView currentFragment = ((TabbarResolver.FragmentPagerFragmentListView) ((TabFragmentPagerAdapter)mPagerAdapter).getItem(position));
						currentFragment.onVisible();
						JSONObject clickTrack = currentFragment.getHostResolver().getClickTrack();
						if (null != clickTrack) {
							// The tab name is written into the args object before the event is
							// sent; without args no click is tracked.
							JSONObject o = clickTrack.getJSONObject("args");
							if (null != o) {
								o.put("tab_name", currentFragment.getArguments().getString("name"));
								currentFragment.getHostResolver().trackClickEvent(clickTrack);
							}
						}
						/*used for tab onSelected listener*/
						currentFragment.getHostResolver().handleEvent(currentFragment.getHostResolver(), EVENT_TAB_SELECTED);
					}
				});
			}

		};
		pager.addOnPageChangeListener(mPageChangeListener);
	}

	private void populateViews(HashMap tabWind) {
		int itemCount = mPagerAdapter != null ? mPagerAdapter.getCount() : 0;
		// With fewer than two pages no tab views are added.
		if (itemCount < 2) {
			return;
		}
		final int A = itemCount;
		for (int i = 0; i < A; i++) {
			final View convertView = createTabView(tabWind);
			final TextView tv = (TextView) convertView.findViewById(R.id.text);
			CharSequence title = mPagerAdapter.getPageTitle(i);
			tv.setText(title);
			final View indicator = convertView.findViewById(R.id.indicator);
			if (i == currentItem) {
				// With animation on only visibility is set here; colors are left to updateItems.
				if (animation) {
					indicator.setVisibility(VISIBLE);
				} else {
					indicator.setVisibility(VISIBLE);
					tv.setTextColor(selecteColor);
					indicator.setBackgroundColor(selecteColor);
				}
			} else {
				indicator.setVisibility(INVISIBLE);
				if (!animation) {
					tv.setTextColor(unselectedColor);
				}
			}
			final int index = i;
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(index);
				}
			});
			// Inserting at index i keeps child order equal to page position, which onPageSelected
			// relies on through getChildAt(position).
			mContainer.addView(convertView, i);
		}
		// With animation on, updateItems sets the background from the scroll ratio instead.
		if (!animation) {
			setBackgroundColor(tabBackgroundColor);
		}
	}

	private View createTabView(HashMap tabWind) {
		View itemView = mInflater.inflate(R.layout.layoutmanager_tab_item, null);
		TextView text = (TextView) itemView.findViewById(R.id.text);
		View indicator = itemView.findViewById(R.id.indicator);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.toPx(null, 30));
		text.setPadding(ResUtil.toPx(null, 34), ResUtil.toPx(null, 20), ResUtil.toPx(null, 34), 0);
		// A view inflated with a null parent has no layout params, so the first branch normally
		// applies, with WRAP_CONTENT width and the height from setViewPager.
		ViewGroup.LayoutParams params = itemView.getLayoutParams();
		if(params==null){
            params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, height);
		}else{
            params.height = height;
		}
		// Values are parsed from their string form. A bad value is logged and leaves 0, and only
		// positive values change the indicator width or top margin.
		if(tabWind!=null){
			int line_wind = 0, space = 0;
			if(tabWind.containsKey("line-width")){
				try {
					line_wind = Integer.valueOf(String.valueOf(tabWind.get("line-width")));
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			if(tabWind.containsKey("tab-space")){
				try {
					space = Integer.valueOf(String.valueOf(tabWind.get("tab-space")));
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			// This cast requires the indicator to sit inside a RelativeLayout in the inflated
			// layout.
			RelativeLayout.LayoutParams indParams = (RelativeLayout.LayoutParams)indicator.getLayoutParams();
			if(indParams!=null){
				if(line_wind>0){
					indParams.width = ResUtil.toPx(getContext(),line_wind);
				}
				if(space>0){
					indParams.topMargin = ResUtil.toPx(getContext(),space);
				}
				indicator.setLayoutParams(indParams);
			}
		}
		itemView.setLayoutParams(params);
		return itemView;
	}

	private int currentItem = 0, currentY = 0;

	/**
	 * Only existing children change; an index outside the child range leaves every tab unselected.
	 */
	public void setItemSelected(int itemIndex) {
		currentItem = itemIndex;
		int A = mContainer.getChildCount();
		for (int i = 0; i < A; i++) {
			mContainer.getChildAt(i).setSelected(i == itemIndex);
		}
	}

	/**
	 * For example, scrollY 50 with maxScroll 200 makes updateItems use a ratio of 0.25.
	 */
	public void onScroll(int scrollY, int maxScroll) {
		currentY = scrollY;
		maxY = maxScroll;
		updateItems();
	}

	private void updateItems() {
		int A = mContainer.getChildCount();
		for (int i = 0; i < A; i++) {
			View itemView = mContainer.getChildAt(i);
			TextView tv = (TextView) itemView.findViewById(R.id.text);
			View indicator = itemView.findViewById(R.id.indicator);
			if (animation) {
				// At offset zero the strip is fully transparent with white text and indicators,
				// whatever the ratio would be.
				if (currentY == 0) {
					tv.setTextColor(Color.WHITE);
					indicator.setBackgroundColor(Color.WHITE);
					setBackgroundColor(Color.TRANSPARENT);
					if (i == currentItem) {
						indicator.setVisibility(VISIBLE);
					} else {
						indicator.setVisibility(INVISIBLE);
					}
				} else {
					// For example, currentY 30 and maxY 120 give 0.25, passed to
					// ResUtil.blendColor with white, or transparent for the background, as the
					// first color.
					float ratio = (float) currentY / (float) maxY;
					int textColor;
					if (i == currentItem) {
						textColor = ResUtil.blendColor(Color.WHITE, selecteColor, ratio);
						indicator.setVisibility(VISIBLE);
					} else {
						textColor = ResUtil.blendColor(Color.WHITE, unselectedColor, ratio);
						indicator.setVisibility(INVISIBLE);
					}
					tv.setTextColor(textColor);
					// The indicator always shares its tab's text color.
					indicator.setBackgroundColor(textColor);
					int bgColor = ResUtil.blendColor(Color.TRANSPARENT, tabBackgroundColor, ratio);
					setBackgroundColor(bgColor);
				}
			}else{
				if (i == currentItem) {
					tv.setTextColor(selecteColor);
					indicator.setVisibility(VISIBLE);
					indicator.setBackgroundColor(selecteColor);
				} else {
					tv.setTextColor(unselectedColor);
					indicator.setVisibility(INVISIBLE);
				}
			}
		}
	}


	/**
	 * Shared by onPageSelected and its posted runnable; a later selection before the runnable runs
	 * overwrites it.
	 */
	private final Rect mRect = new Rect();
}
