/*
 * Stacks every child over the parent's padded content area, measuring each child to exactly that
 * area and placing it there.
 */
package com.taobao.taopai.android.widget;

import android.view.View;

public class PaddingLayoutManager extends DelegateLayout.LayoutManager {
	@Override
	protected void measure2(DelegateLayout parent, int wms, int hms) {
		final int width = View.MeasureSpec.getSize(wms);
		final int height = View.MeasureSpec.getSize(hms);

		setMeasuredSize(parent, width, height);

		// For example, width 300 with left padding 10 and right padding 20 gives content width
		// 270.
		final int contentWidth = width - parent.getPaddingLeft() - parent.getPaddingRight();
		final int contentHeight = height - parent.getPaddingTop() - parent.getPaddingBottom();

		final int wjms = View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY);
		final int hjms = View.MeasureSpec.makeMeasureSpec(contentHeight, View.MeasureSpec.EXACTLY);

		final int childCount = parent.getChildCount();
		for (int index = 0; index < childCount; ++index) {
			final View child = parent.getChildAt(index);
			// Every child, GONE ones included, is measured EXACTLY to the content size, whatever
			// its layout params say.
			child.measure(wjms, hjms);
		}
	}

	@Override
	protected void layout(DelegateLayout parent, boolean changed, int l, int t, int r, int b) {
		final int childCount = parent.getChildCount();

		final int x = parent.getPaddingLeft();
		// Uses the parent's own width r - l, because child coordinates are relative to the parent.
		final int x2 = (r - l) - parent.getPaddingRight();
		final int y = parent.getPaddingTop();
		final int y2 = (b - t) - parent.getPaddingBottom();

		for (int index = 0; index < childCount; index++) {
			final View child = parent.getChildAt(index);
			if (child.getVisibility() != View.GONE) {
				child.layout(x, y, x2, y2);
			}
		}
	}
}
